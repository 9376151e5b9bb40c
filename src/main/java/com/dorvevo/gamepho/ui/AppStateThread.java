package com.dorvevo.gamepho.ui;

class AppStateThread extends Thread {
	final AppStateView appState;

	AppStateThread(AppStateView view) {
		this.appState = view;
	}

	@Override
	public void run() {
		try {
			while (this.appState.state.getState() == 5) {
				this.appState.updater.sendEmptyMessage(1);
				Thread.sleep(1000L);
			}
		} catch (Exception e) {
		}
	}
}
