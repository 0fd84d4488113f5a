/*
 * Stand-in for the feedback SDK's UMFeedbackService (the SDK is not served by any registry): it
 * keeps the notification type the app asks for new replies, and talks to no server.
 */
package com.feedback;

import android.content.Context;

public class UMFeedbackService {
	public static NotificationType notificationType;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		notificationType = type;
	}
}
