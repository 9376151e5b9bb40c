/*
 * Holds a game entry's icon, title and subtitle views and its GameEntryGridPage owner; views start
 * null.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class GameEntryHolder {
	public ImageView icon;
	public TextView titleText;
	public TextView subtitleText;
	final GameEntryGridPage owner;

	protected GameEntryHolder(GameEntryGridPage entryPage) {
		this.owner = entryPage;
	}
}
