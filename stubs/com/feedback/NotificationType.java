/*
 * Stand-in for the feedback SDK's NotificationType (the SDK is not served by any registry): the
 * one value the app uses.
 */
package com.feedback;

public enum NotificationType {
	NotificationBar
}
