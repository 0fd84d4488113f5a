package com.solsalio.View;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds needed views of a ad list item.
 * 
 *
 */
final class ItemViewHolder {
	/**
	 * Any field can be null when the item layout has no view with the matching id.
	 */
	ImageView icon;
	TextView openType, name, description, size;
	Button actionButton;
	ImageButton downloadButton;
}
