/*
 * Groups one app entry's widgets (icon, rating, texts, download button, state view, progress
 * parts, installed layout) as public fields, alongside the AppListPage that owns the holder.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.ui.AppStateView;
import com.dorvevo.gamepho.ui.HiapkDownLoadProgressBarPage;
import com.dorvevo.gamepho.ui.RatingView;

public class AppViewHolder {
	public ImageView icon;
	public RatingView rating;
	public TextView nameText;
	public TextView subtitleText;
	public TextView summaryText;
	public RelativeLayout downloadButton;
	public AppStateView stateView;
	public TextView strikeSizeText;
	public TextView statusText;
	public TextView sizeText;
	public TextView badgeText;
	public HiapkDownLoadProgressBarPage progressBar;
	public TextView progressLabel;
	public LinearLayout progressContainer;
	public RelativeLayout installedLayout;

	final AppListPage owner;

	/**
	 * Only the owner is set here; each view field stays null until the caller assigns it.
	 */
	public AppViewHolder(AppListPage appListPage) {
		this.owner = appListPage;
	}
}
