package com.nd.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 上报策略，由设备信息请求的应答下发（版本号、发送网络、发送策略与间隔、采集开关），
 * 存于 SharedPreferences，并记录上次发送的时间。
 */
final class ReportStore {
	private static final String[] RECORD_TABLES = { "tab_session", "tab_event", "tab_eventacc", "tab_error" };

	private static SharedPreferences prefs;
	private static DatabaseHelper dbHelper;

	static synchronized void init() {
		prefs = Config.appContext.getSharedPreferences("nd_analytics_policy", Context.MODE_PRIVATE);
		dbHelper = new DatabaseHelper(Config.appContext);
	}

	static int getRevision() {
		return prefs.getInt("revision", 0);
	}

	static void setRevision(int revision) {
		prefs.edit().putInt("revision", revision).commit();
	}

	/** 服务器要求只在 WiFi 下发送 */
	static void setSendNetwork(boolean wifiOnly) {
		prefs.edit().putBoolean("wifi_only", wifiOnly).commit();
	}

	/** 是否只在 WiFi 下发送（由 setSendNetwork 设置） */
	static boolean isWifiOnly() {
		return prefs.getBoolean("wifi_only", false);
	}

	/** true 实时发送，false 按间隔发送 */
	static void setSendPolicy(boolean realtime) {
		prefs.edit().putBoolean("realtime", realtime).commit();
	}

	/** 发送间隔（分钟） */
	static void setSendInterval(int minutes) {
		prefs.edit().putInt("send_interval", minutes).commit();
	}

	/** 采集开关：第 0、1、2 位置位时分别停止采集会话、事件、错误 */
	static void setCollectSwitch(int collectSwitch) {
		prefs.edit().putInt("collect_switch", collectSwitch).commit();
	}

	/** 按间隔发送时，本次间隔内已发送过 */
	static boolean isSentThisInterval() {
		return !prefs.getBoolean("realtime", true)
				&& System.currentTimeMillis() - prefs.getLong("last_send", 0) < prefs.getInt("send_interval", 1440) * 60000L;
	}

	/** 记下一次成功发送的时间，开始新的发送间隔 */
	static void markSent() {
		prefs.edit().putLong("last_send", System.currentTimeMillis()).commit();
	}

	/** 库中是否有待上报的记录 */
	static synchronized boolean hasPending() {
		SQLiteDatabase db = dbHelper.opener.openReadable();
		try {
			for (String table : RECORD_TABLES) {
				if (DatabaseUtils.queryNumEntries(db, table) > 0) {
					return true;
				}
			}
			return false;
		} finally {
			db.close();
		}
	}

	static boolean isJailbroken() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	static boolean isSessionEnabled() {
		return (prefs.getInt("collect_switch", 0) & 1) == 0;
	}

	static boolean isEventEnabled() {
		return (prefs.getInt("collect_switch", 0) & 2) == 0;
	}

	static boolean isExceptionEnabled() {
		return (prefs.getInt("collect_switch", 0) & 4) == 0;
	}
}
