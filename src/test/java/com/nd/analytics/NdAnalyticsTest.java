package com.nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.AnalyticsStub;

@RunWith(RobolectricTestRunner.class)
public class NdAnalyticsTest {

	@Test
	public void sessionWithTwoEventsIsKeptWhileUploadFailsThenUploadedAndRemoved() throws Exception {
		AnalyticsStub.start();
		AnalyticsStub.refuse = true;
		Application app = RuntimeEnvironment.getApplication();
		// 连着 WiFi 的手机 (Robolectric 默认的网络没有类型名)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		NdAnalyticsSettings settings = new NdAnalyticsSettings();
		settings.setAppId(7);
		settings.setAppKey("key");
		// 本进程里前一个测试启动的统计对象，线程已停：重新启动一个
		ReflectionHelpers.setStaticField(NdAnalytics.class, "tracker", null);
		NdAnalytics.initialize(app, settings);

		NdAnalytics.onStartSession(app);
		NdAnalytics.onEvent(app, 101);
		NdAnalytics.onEvent(app, 102, "tab");
		NdAnalytics.onStopSession(app);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NdAnalytics.DEFAULT_CONTINUOUS_SESSION_MILLIS + 1000));
		idleStatsThread();

		// 替身拒绝了每次上传：记录留着
		assertTrue(AnalyticsStub.last(6) != null);
		assertEquals(1, rows(app, "tab_session"));
		assertEquals(2, rows(app, "tab_event"));

		AnalyticsStub.refuse = false;
		NdAnalytics.onAccumulatedEvent(app, 201);
		idleStatsThread();

		JSONObject sent = new JSONObject(AnalyticsStub.last(6));
		assertEquals(1, sent.getJSONArray("Sessions").length());
		JSONArray events = sent.getJSONArray("Events");
		assertEquals(2, events.length());
		assertEquals(101, events.getJSONObject(0).getInt("EventID"));
		assertEquals("tab", events.getJSONObject(1).getString("Label"));
		assertEquals(201, sent.getJSONArray("EventTotal").getJSONObject(0).getInt("EventID"));
		assertEquals(0, rows(app, "tab_session"));
		assertEquals(0, rows(app, "tab_event"));
		assertEquals(0, rows(app, "tab_eventacc"));
	}

	private static void idleStatsThread() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if ("AppStats Thread".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
				shadowOf(looper).idle();
			}
		}
	}

	private static long rows(Application app, String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("nd_analytics.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}
}
