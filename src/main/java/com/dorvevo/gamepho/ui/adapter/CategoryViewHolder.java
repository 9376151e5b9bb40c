/*
 * Holds one grid cell's icon view plus a fixed reference to its CateAppGridPage.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.widget.ImageView;

public class CategoryViewHolder {
	public ImageView icon;
	
	final CateAppGridPage gridView;
	
	protected CategoryViewHolder(CateAppGridPage gridView) {
		this.gridView = gridView;
	}
}
