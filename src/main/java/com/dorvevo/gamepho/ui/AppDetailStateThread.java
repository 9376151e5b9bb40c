/*
 * Polls once per second while the owner's state is 5 and sends message 1 to its updater each time;
 * any exception, interruption included, silently ends the loop.
 */
package com.dorvevo.gamepho.ui;

class AppDetailStateThread extends Thread {
	final AppDetailStateView owner;

	AppDetailStateThread(AppDetailStateView stateView) {
		this.owner = stateView;
	}

	@Override
	public void run() {
		try {
			while (this.owner.state.getState() == 5) {
				this.owner.updater.sendEmptyMessage(1);
				Thread.sleep(1000L);
			}
		} catch (Exception e) {
		}
	}
}
