/*
 * Holds one View reference in its package-private field.
 */
package com.solsalio.View;

import android.view.View;

public final class ViewRefHolder {
	View view;
}
