/*
 * Compound layout that inflates offline_button_layout and reports whether the device has a network
 * connection. onFinishInflate finds the button, icon and text, then calls refreshState, which
 * picks the online or offline strings and icon and records the flag that isOffline returns.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketmob.NetworkState;

public class OfflineButton extends LinearLayout {
	private Button actionButton;
	private ImageView iconView;
	private TextView statusText;
	private boolean offline;
	/**
	 * Application singleton, used as the Context for the connectivity check; refreshState does
	 * nothing when it is null.
	 */
	private GameApplication app = (GameApplication) GameApplication
			.getInstance();

	public OfflineButton(Context context) {
		// This constructor skips init, so nothing is inflated, the child views stay null and
		// refreshState returns early.
		super(context, null);
	}

	public OfflineButton(Context context, AttributeSet attr) {
		super(context, attr);
		init(context, attr);
	}

	private void init(Context context, AttributeSet attr) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		offline = false;
		LayoutInflater.from(context).inflate(R.layout.offline_button_layout,
				this);
	}

	public void refreshState() {
		if (this.app == null) {
			return;
		}
		// Child views are found only in onFinishInflate, so calls made before it return here.
		if (this.statusText == null || this.actionButton == null) {
			return;
		}

		// The connectivity check runs on every call, so callers must invoke refreshState again to
		// pick up network changes.
		if (NetworkState.isNetworkConnected(this.app)) {
			this.offline = false;
			this.statusText.setText(getResources().getString(
					R.string.network_status_online));
			this.iconView.setImageDrawable(getResources().getDrawable(
					R.drawable.offline_on_icon));
			this.actionButton.setText(getResources().getString(
					R.string.offline_button_enabled));
		} else {
			// Only this branch sets a text colour, so the yellow set here stays on the text after
			// a later online refresh.
			this.offline = true;
			this.statusText.setText(getResources().getString(
					R.string.network_status_offline));
			this.statusText.setTextColor(getResources().getColor(
					R.color.text_yellow));
			this.iconView.setImageDrawable(getResources().getDrawable(
					R.drawable.offline_off_icon));
			this.actionButton.setText(getResources().getString(
					R.string.offline_button_disabled));
		}
	}

	public boolean isOffline() {
		return this.offline;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.actionButton = ((Button) findViewById(R.id.network_offline_button));
		this.iconView = ((ImageView) findViewById(R.id.network_offline_icon));
		this.statusText = ((TextView) findViewById(R.id.network_offline_text));
		this.statusText.setClickable(false);
		refreshState();
	}
}
