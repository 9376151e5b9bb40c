package com.nd.analytics;

import java.util.Timer;
import java.util.TimerTask;

/** 每天整理一次统计表（最多一万行、保留三十天），启动时的整理由 InitTask 完成。 */
final class Scheduler {
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

	void start() {
		new Timer("AppStats Scheduler", true).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				AnalyticsStore.cleanup();
			}
		}, DAY_MILLIS, DAY_MILLIS);
	}
}
