/*
 * Main-thread handler for a weakly held HiapkDownLoadProgressBarPage. When the page's info is in
 * state 5 it sets the percent and size text; otherwise it calls updateState. It skips pages that
 * are collected or detached.
 */
package com.dorvevo.gamepho.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class HiapkDownLoadProgressBarPageHandler extends Handler {
	private final WeakReference progressPageRef;

	public HiapkDownLoadProgressBarPageHandler(HiapkDownLoadProgressBarPage progressPage) {
		this.progressPageRef = new WeakReference(progressPage);
	}

	@Override
	public void handleMessage(Message msg) {
		HiapkDownLoadProgressBarPage progressPage = (HiapkDownLoadProgressBarPage) this.progressPageRef.get();
		if (progressPage != null) {
			if (progressPage.getWindowToken() == null) {
				return;
			}
			if (progressPage.info.getState() == 5) {
				progressPage.setProgress(progressPage.getPercent());
				progressPage.setText(progressPage.getSizeText());
			} else {
				progressPage.updateState();
			}
		}
	}
}
