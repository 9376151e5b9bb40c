package com.dorvevo.gamepho;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.frame.AppDetailFrame;
import com.dorvevo.gamepho.frame.FrameJobsTest;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.MobStateService;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.model.TrackingInfo;
import com.dorvevo.marketmob.push.PushService;
import com.nd.analytics.NdAnalytics;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.AnalyticsStub;
import stubs.MarketStub;
import stubs.PushStub;

/** 统计 (job 15)、后台的广播和上报 (job 16)、推送 (job 17)：从 GameApplication 启动，对着替身 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameJobsTest.App.class)
public class ServiceJobsTest {
	/** 市场启动时手机上已装了一个游戏 */
	public static class PhoneWithGame extends FrameJobsTest.App {
		static long started;

		@Override
		public void onCreate() {
			started = System.currentTimeMillis();
			install(this, "com.example.oldgame", 3);
			super.onCreate();
		}
	}

	private GameApplication app;
	private MarketStub market;

	/** 市场替身在应用启动之前就在 (启动时的上报) */
	@BeforeClass
	public static void startMarket() throws Exception {
		MarketStub.start();
	}

	@Before
	public void setUp() throws Exception {
		app = (GameApplication) RuntimeEnvironment.getApplication();
		market = MarketStub.start();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		boolean ok;
		while (!(ok = done.call()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(ok);
	}

	private static void install(Application app, String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = pkg;
		info.applicationInfo.sourceDir = new File(app.getCacheDir(), pkg + ".apk").getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/** 市场替身记下的 qt 请求里 key 为 value 的那条 */
	private Map<String, String> posted(String qt, String key, String value) {
		for (Map<String, String> r : market.records(qt))
			if (value.equals(r.get(key)))
				return r;
		return null;
	}

	/** 市场替身记下的、t 之后发出的 qt 请求 (请求带 tt) 的条数 */
	private int sentSince(String qt, long t) {
		int n = 0;
		for (Map<String, String> r : market.records(qt))
			if (Long.parseLong(r.get("tt")) >= t)
				n++;
		return n;
	}

	/** 系统按清单 (包管理器) 把广播交给新建的接收者：Robolectric 登记清单的接收者时丢了 data 条件 */
	private void systemBroadcast(Intent intent) throws Exception {
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
	}

	/** 系统到时触发应用定下的、发 action 广播的闹钟 */
	private void fireAlarm(String action) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarms.fireAlarm(a);
				return;
			}
		fail("no alarm for " + action);
	}

	private boolean hasAlarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return true;
		return false;
	}

	/** 应用启动的下一个服务 intent (Robolectric 只记下，不运行) */
	private Intent nextService(String action) {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (action.equals(i.getAction()))
				return i;
		return null;
	}

	/** 手机连上 WiFi */
	private void onWifi() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(FrameJobsTest.wifi());
	}

	/** 统计服务器自 from 起收到的、含 key 的记录上报 (action 6) */
	private static JSONObject uploaded(int from, String key) throws Exception {
		for (int i = from; i < AnalyticsStub.received.size(); i++) {
			AnalyticsStub.Request r = AnalyticsStub.received.get(i);
			if (r.action == 6 && new JSONObject(r.json).has(key))
				return new JSONObject(r.json);
		}
		return null;
	}

	@Test
	public void activitySessionAndItsTabEventReachTheStatsServers() throws Exception {
		AnalyticsStub.start();
		final int from = AnalyticsStub.received.size();
		onWifi();
		Intent intent = new Intent(app, AppDetailFrame.class).putExtra("app_id", 101L);
		ActivityController<AppDetailFrame> detail = Robolectric.buildActivity(AppDetailFrame.class, intent).setup();
		// 详情载入后换到评论页：记一个事件，马上上报
		await(() -> uploaded(from, "Events") != null);
		// 离开页面，会话超时后存下并上报
		detail.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NdAnalytics.DEFAULT_CONTINUOUS_SESSION_MILLIS + 1000));
		await(() -> uploaded(from, "Sessions") != null);

		JSONObject event = uploaded(from, "Events").getJSONArray("Events").getJSONObject(0);
		JSONObject sessions = uploaded(from, "Sessions");
		long begin = sessions.getJSONArray("Sessions").getJSONObject(0).getJSONArray("Times").getLong(0);
		assertEquals(begin % 86400000L, event.getLong("Session"));
		assertEquals(String.valueOf(app.getChannelId()), sessions.getString("Channel"));
	}

	@Test
	@Config(application = PhoneWithGame.class)
	public void startReportsAndPackageBroadcastsKeepTheMarketAndTheInstalledListCurrent() throws Exception {
		// 启动：已装的游戏报给市场 (qt=2000，首次全量 type 0)，自检 (qt=5151)，服务器的候选地址 (qt=5302)
		await(() -> posted("2000", "pname", "com.example.oldgame") != null);
		assertEquals("0", posted("2000", "pname", "com.example.oldgame").get("type"));
		await(() -> sentSince("5151", PhoneWithGame.started) == 1 && sentSince("5302", PhoneWithGame.started) == 1);
		List<Map<String, String>> addresses = market.records("5302");
		assertEquals(app.getServerHost(), addresses.get(addresses.size() - 1).get("name"));
		assertNotNull(app.getSortedItemCache().getItemOrLoad("com.example.oldgame", false, false));

		// 系统广播 (清单里的 AppStatusReceiver)：卸载的游戏从已装列表里去掉，新装的加进来并在通知栏提示
		shadowOf(app.getPackageManager()).deletePackage("com.example.oldgame");
		systemBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.oldgame")));
		install(app, "com.example.newgame", 1);
		systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newgame")));
		await(() -> app.getSortedItemCache().getItemOrLoad("com.example.newgame", false, false) != null);
		assertNull(app.getSortedItemCache().getItemOrLoad("com.example.oldgame", false, false));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().get(0).tickerText.toString().startsWith("com.example.newgame"));
	}

	@Test
	public void sixHourAlarmReportsDownloadFailuresAndNetworkChangesAreFollowed() throws Exception {
		// 一次失败的下载如 DownloadTask 所记
		TrackingInfo failure = new TrackingInfo();
		failure.setCategory("DownloadTask");
		app.getStatisticsReporter().recordDownloadFail(null, app.getAppInfoProvider().createReportHeader(), failure);
		final int before = market.records("5152").size();
		await(() -> app.getFileObjectCache().loadFromFiles("download_fail_record") != null);
		// 六小时的闹钟：记下的失败报给市场 (qt=5152)
		fireAlarm("com.dorvevo.marketmob.ACTION_REPORT_DOWNLOAD_FAIL_NOTIFY");
		await(() -> market.records("5152").size() > before);
		assertEquals("DownloadTask", market.records("5152").get(before).get("bustype"));

		// 网络变化的广播 (清单里的 MobStateReceiver)：记下当前网络
		assertFalse(NetworkState.isWifi());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, FrameJobsTest.wifi()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NetworkState.isWifi());
	}

	@Test
	public void loggedInClientConnectsToPushKeepsItAliveAndDownloadsAPushedApp() throws Exception {
		PushStub push = PushStub.start();
		// 登录 (如登录页)：市场给的推送号启动推送服务
		final LoginInfo user = new LoginInfo();
		user.setUserName("pushfan" + System.nanoTime());
		user.setPassword("secret");
		UserTaskModule users = (UserTaskModule) app.getStatisticsReporter();
		TaskMarkFactory marks = (TaskMarkFactory) app.getAppInfoProvider();
		users.register(null, marks.getRegistMark(), user, "sign");
		await(() -> posted("1402", "username", user.getUserName()) != null);
		users.login(null, marks.getLoginMark(), user, "imei", "imsi", "1");
		final Intent[] connect = new Intent[1];
		await(() -> (connect[0] = nextService("com.dorvevo.marketmob.PUSH_REQUIRE_CONNECT")) != null);
		final int uid = connect[0].getIntExtra("client_uid", 0);

		// 连上：向 push.market.example 要地址，以推送号登录
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, connect[0]).create().startCommand(0, 1);
		await(() -> push.logins().contains(uid));
		// 心跳：十五分钟一次的闹钟 (登录回应到后由推送线程定下)；有回应则连接保持
		await(() -> hasAlarm("com.dorvevo.marketmob.PING_PUSH_SERVER"));
		fireAlarm("com.dorvevo.marketmob.PING_PUSH_SERVER");
		await(() -> push.heartbeats(uid) == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(1, Collections.frequency(push.logins(), uid));

		// 推来一个应用 (市场的摘要 XML)：交给下载服务，进了下载队列
		InputStream in = new URL("http://gm.market.example/service/api.do?qt=1204&id=105").openStream();
		String summary = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		final int probes = market.records("5301").size();
		assertTrue(push.push(uid, "action=com.dorvevo.marketmob.ACTION_SERVICE_PUSH_DOWNLOAD_APP;" + summary));
		final MobStateService states = Robolectric.buildService(MobStateService.class).create().get();
		await(() -> {
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
				states.onStart(i, 1);
			for (Object o : app.getAppModule().getDownloadCache().getAllItems())
				if (((TaskItem) o).getItemId() == 105L)
					return "com.brightleaf.blockcascade".equals(((TaskItem) o).getPackageName());
			return false;
		});
		// 下载先向服务器要下载信息：启动时取来的候选地址先测速 (qt=5301)
		await(() -> market.records("5301").size() > probes);

		// 推来一条长消息 (帧长过 32K)：整条交给消息里的服务
		char[] text = new char[40000];
		Arrays.fill(text, 'x');
		final String note = new String(text);
		assertTrue(push.push(uid, "action=com.example.PUSH_NOTE;" + note));
		final Intent[] delivered = new Intent[1];
		await(() -> (delivered[0] = nextService("com.example.PUSH_NOTE")) != null);
		assertEquals(note, delivered[0].getStringExtra("push_msg_data"));

		// 推送服务器停了：推送线程重连两次不成就放弃；服务器回来后，亮屏时的心跳检查见连接已断，重新连上登录
		final int refused = push.refused();
		push.down(true);
		await(() -> push.refused() == refused + 2);
		push.down(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		await(() -> Collections.frequency(push.logins(), uid) == 2);

		// 服务销毁：推送线程和它的连接随之关掉
		service.destroy();
		await(() -> !push.connected(uid));
	}
}
