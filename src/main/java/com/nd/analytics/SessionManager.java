package com.nd.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 会话：onResume 开始（或接续）一次会话，onPause 记下结束时间；
 * 暂停超过 Config.SESSION_TIMEOUT 仍未恢复，会话结束并交给 Tracker 存储。
 */
final class SessionManager {
	private final Tracker tracker;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SessionRecord current;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (current != null) {
				tracker.trackTimeout(current);
				current = null;
			}
		}
	};

	SessionManager(Tracker tracker) {
		this.tracker = tracker;
	}

	void onResume(Context context) {
		handler.removeCallbacks(timeout);
		if (current == null) {
			current = new SessionRecord();
			current.beginTime = System.currentTimeMillis();
			current.uid = Config.uid;
		}
	}

	void onPause(Context context) {
		if (current != null) {
			current.endTime = System.currentTimeMillis();
			handler.postDelayed(timeout, Config.SESSION_TIMEOUT);
		}
	}

	/** 当前会话的开始时间，无会话时为 0 */
	long getSessionId() {
		return current == null ? 0 : current.beginTime;
	}
}
