/*
 * Holds a category cell's icon and name views and its CategoryGridPage owner; the views start
 * null.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class CategoryHolder {
	public ImageView icon;
	public TextView nameText;
	final CategoryGridPage owner;

	protected CategoryHolder(CategoryGridPage categoryGridPage) {
		this.owner = categoryGridPage;
	}
}
