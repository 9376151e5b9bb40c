package com.dorvevo.marketmob.analytics;

import android.content.Context;

import com.dorvevo.marketmob.AMApplication;
import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;
import com.nd.analytics.Config;

/**
 * 市场的使用统计：会话与事件交给 91 统计 SDK（NdAnalytics）记录并上报。
 */
public class AnalyticsHelper {
	// 统计平台为本应用分配的应用号与密钥
	private static final int APP_ID = 100101;
	private static final String APP_KEY = "gamepho";

	private static AMApplication app;

	public static void initAnalytics(AMApplication application) {
		app = application;
		NdAnalyticsSettings settings = new NdAnalyticsSettings();
		settings.setAppId(APP_ID);
		settings.setAppKey(APP_KEY);
		// 上报的来源渠道：本应用的渠道号
		Config.channel = String.valueOf(application.getChannelId());
		NdAnalytics.initialize(application, settings);
	}

	/**
	 * 上报应用启动。
	 * @param reportOnceADay 是否每天只上报一次启动
	 */
	public static void startSession(boolean reportOnceADay) {
		NdAnalytics.setReportStartupOnlyOnceADay(reportOnceADay);
		NdAnalytics.startup(app);
	}

	public static void startSession(Context context) {
		NdAnalytics.onStartSession(context);
	}

	public static void stopSession(Context context) {
		NdAnalytics.onStopSession(context);
	}

	public static void logEvent(Context context, int eventId) {
		NdAnalytics.onEvent(context, eventId);
	}
}
