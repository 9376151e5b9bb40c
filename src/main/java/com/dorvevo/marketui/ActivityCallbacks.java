package com.dorvevo.marketui;

import android.os.Message;

import com.dorvevo.marketmob.MainHandler;

/**
 * MarketActivity 注册到 AMApplication 的消息监听，把应用消息交给界面
 * */
class ActivityCallbacks extends MainHandler {
	private final MarketActivity activity;

	ActivityCallbacks(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
