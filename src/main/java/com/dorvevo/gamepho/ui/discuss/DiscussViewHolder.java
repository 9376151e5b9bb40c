/*
 * Caches one discussion entry's cover and text views, bound to a fixed DiscussGridPage.
 */
package com.dorvevo.gamepho.ui.discuss;

import android.widget.ImageView;
import android.widget.TextView;

class DiscussViewHolder {

	final DiscussGridPage owner;
	
	DiscussViewHolder(DiscussGridPage owner) {
		this.owner = owner;
	}

	/**
	 * The constructor sets only owner, so these stay null until callers assign them.
	 */
	public ImageView cover;
	public TextView countView;
	public TextView titleView;
	public TextView descView;
	public TextView dateView;
}
