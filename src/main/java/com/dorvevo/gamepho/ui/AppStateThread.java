/*
 * Posts message 1 to the view's updater once a second while its state reads 5; any exception,
 * interruption included, quietly ends the thread.
 */
package com.dorvevo.gamepho.ui;

class AppStateThread extends Thread {
	final AppStateView stateView;

	AppStateThread(AppStateView view) {
		this.stateView = view;
	}

	@Override
	public void run() {
		try {
			while (this.stateView.state.getState() == 5) {
				this.stateView.updater.sendEmptyMessage(1);
				Thread.sleep(1000L);
			}
		} catch (Exception e) {
		}
	}
}
