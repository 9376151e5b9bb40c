/*
 * Main-thread handler for a weakly held HiapkDownLoadProgressBarDownload. While the bar's task is
 * in state 5 it refreshes the percent and progress text; otherwise it calls updateState. It does
 * nothing if the bar is collected or detached.
 */
package com.dorvevo.gamepho.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class HiapkDownLoadProgressBarDownloadHandler extends Handler {
	private final WeakReference progressBarRef;

	public HiapkDownLoadProgressBarDownloadHandler(HiapkDownLoadProgressBarDownload progressBar) {
		this.progressBarRef = new WeakReference(progressBar);
	}

	@Override
	public void handleMessage(Message msg) {
		HiapkDownLoadProgressBarDownload progressBar = (HiapkDownLoadProgressBarDownload) this.progressBarRef.get();
		if (progressBar != null) {
			if (progressBar.getWindowToken() == null) {
				return;
			}
			if (progressBar.task.getState() == 5) {
				progressBar.setProgress(progressBar.getPercent());
				progressBar.setText(progressBar.getProgressText());
			} else {
				progressBar.updateState();
			}
		}
	}
}
