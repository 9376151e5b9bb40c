/*
 * Posts message 1 to the progress bar's refresh handler once a second while its task state reads
 * 5; any exception, including interruption, quietly ends the thread.
 */
package com.dorvevo.gamepho.ui;

class HiapkDownLoadProgressBarDownloadThread extends Thread {
	final HiapkDownLoadProgressBarDownload progressBar;

	HiapkDownLoadProgressBarDownloadThread(HiapkDownLoadProgressBarDownload progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		try {
			while (this.progressBar.task.getState() == 5) {
				this.progressBar.refreshHandler.sendEmptyMessage(1);
				Thread.sleep(1000L);
			}
		} catch (Exception e) {
		}
	}
}
