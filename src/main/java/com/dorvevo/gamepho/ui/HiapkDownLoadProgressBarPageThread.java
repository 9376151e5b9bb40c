/*
 * Posts message 1 to the page's refresh handler once a second while its info state reads 5; any
 * exception, including interruption, quietly ends the thread.
 */
package com.dorvevo.gamepho.ui;

class HiapkDownLoadProgressBarPageThread extends Thread {
	final HiapkDownLoadProgressBarPage progressPage;

	HiapkDownLoadProgressBarPageThread(HiapkDownLoadProgressBarPage progressPage) {
		this.progressPage = progressPage;
	}

	@Override
	public void run() {
		try {
			while (this.progressPage.info.getState() == 5) {
				this.progressPage.refreshHandler.sendEmptyMessage(1);
				Thread.sleep(1000L);
			}
		} catch (Exception e) {
		}
	}
}
