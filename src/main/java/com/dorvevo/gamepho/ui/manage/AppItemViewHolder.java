/*
 * Holds the views of one app row in the manage list together with its owning AppManageList. The
 * view fields are public and assigned by outside code, while only the owner is fixed at
 * construction.
 */
package com.dorvevo.gamepho.ui.manage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.ui.AppStateView;
import com.dorvevo.gamepho.ui.HiapkDownLoadProgressBarDownload;

class AppItemViewHolder {
	public RelativeLayout actionLayout;
	public RelativeLayout container;
	public LinearLayout expandLayout;
	public TextView hintText;
	public ImageView icon;
	public TextView nameText;
	public TextView openButton;
	public HiapkDownLoadProgressBarDownload progressBar;
	public RelativeLayout progressLayout;
	public TextView progressText;
	public TextView removeButton;
	public TextView sizeText;
	public AppStateView stateView;
	public TextView uninstallButton;
	/**
	 * Final and set only by the constructor, so each holder stays tied to the list passed in.
	 */
	final AppManageList owner;

	AppItemViewHolder(AppManageList owner) {
		this.owner = owner;
	}
}
