package com.dorvevo.gamepho;

import static com.dorvevo.gamepho.frame.FrameJobsTest.await;
import static com.dorvevo.gamepho.frame.FrameJobsTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.gamepho.frame.AppDetailFrame;
import com.dorvevo.gamepho.frame.FrameJobsTest;
import com.dorvevo.gamepho.frame.GameMainFrame;
import com.dorvevo.gamepho.frame.ManageAppFrame;
import com.dorvevo.gamepho.frame.UpdateSelfFrame;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketapp.request.SoftwareUpdateTaskMark;
import com.dorvevo.marketmob.MobStateService;
import com.dorvevo.marketmob.download.DownloadTask;
import com.dorvevo.marketmob.model.SourceInfoFactory;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.MarketStub;

/** 下载 (job 7)、下载管理 (job 8)、通知 (job 10)：从 GameApplication 启动，对着市场替身 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameJobsTest.App.class)
public class DownloadJobsTest {
	private MarketStub market;
	private GameApplication app;

	@Before
	public void setUp() throws Exception {
		market = MarketStub.start();
		app = (GameApplication) RuntimeEnvironment.getApplication();
	}

	/** 系统把应用发给 MobStateService 的请求交给它 (下载、暂停、继续、删除……) */
	private void runServiceRequests() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent request;
		while ((request = shadowOf(app).getNextStartedService()) != null)
			Robolectric.buildService(MobStateService.class, request).create().startCommand(0, 1);
	}

	private TaskItem task(long id) {
		return (TaskItem) app.getAppModule().getDownloadCache().findById(id);
	}

	/**
	 * 系统发广播：每次新建清单里的接收器 (它们在构造时取 AMApplication.getInstance())；
	 * Robolectric 在应用启动前就建好了它们，也只按 action 登记
	 */
	private void deliver(Intent intent) throws Exception {
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent))
			receiver.getClass().newInstance().onReceive(app, intent);
	}

	/** 系统安装器装好了包：PackageManager 里有它 (带启动页)，再发 PACKAGE_ADDED */
	private void installed(String pkg, int versionCode, String path) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = path;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	/** 详情页，等它的下载按钮出来 */
	private AppDetailFrame detail(long id) throws Exception {
		Intent intent = new Intent(app, AppDetailFrame.class);
		intent.putExtra("app_id", id);
		final AppDetailFrame frame = Robolectric.buildActivity(AppDetailFrame.class, intent).setup().get();
		await(() -> frame.findViewById(R.id.detail_app_state) != null);
		return frame;
	}

	/** 列表里名字为 name 的那一行 */
	private static View row(ViewGroup list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView label = (TextView) list.getChildAt(i).findViewById(R.id.appNameLabel);
			if (label != null && name.contentEquals(label.getText()))
				return list.getChildAt(i);
		}
		return null;
	}

	/** 点通知：它的 PendingIntent 交给系统 */
	private Intent click(int id) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
		if (shadowOf(shadowOf(nm).getNotification(id).contentIntent).isBroadcastIntent())
			deliver(intent);
		shadowOf(Looper.getMainLooper()).idle();
		return intent;
	}

	@Test
	public void apkFromTheDetailPageIsDownloadedCheckedInstalledAndOpened() throws Exception {
		AppDetailFrame frame = detail(107);
		frame.findViewById(R.id.detail_app_state).performClick();
		runServiceRequests();

		// 下载信息 (qt=1601) 给出地址，apk 下到下载目录，md5 对上后交给系统安装器 (自动安装默认开)
		await(() -> task(107) != null && task(107).getState() == 1);
		String path = task(107).getFilePath();
		assertEquals(HashUtil.fileMd5(market.file("com.numbersmith.sudoku-50.apk").getPath()), HashUtil.fileMd5(path));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(path, installer.getData().getPath());

		// 装好后：任务清掉，详情页的按钮打开应用
		installed("com.numbersmith.sudoku", 50, path);
		await(() -> task(107) == null);
		frame.findViewById(R.id.detail_app_state).performClick();
		assertEquals("com.numbersmith.sudoku", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

		// md5 与市场给的不同：下载算失败 (暂停态，可重试)，不去安装
		AppDetailFrame moto = detail(110);
		((AppItem) app.getAppModule().getTaskCache().getById(110)).setMd5("00000000000000000000000000000000");
		moto.findViewById(R.id.detail_app_state).performClick();
		runServiceRequests();
		await(() -> task(110) != null && task(110).getState() == 6);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void updateOfAnOldBuildComesAsAPatchThatRebuildsTheNewApk() throws Exception {
		// 首页的列表里见过它：检查更新时它已在条目缓存里
		final AppModule module = app.getAppModule();
		Robolectric.buildActivity(GameMainFrame.class).setup();
		await(() -> module.getTaskCache().getById(101) != null);
		installed("com.gamestand.skyraider", 20, market.file("com.gamestand.skyraider-20.apk").getPath());
		final SoftwareUpdateTaskMark updates = module.getTaskMarkManager().getSoftwareUpdateTaskMark(false);
		app.checkUpdates(false, true, false);
		await(() -> module.getTaskCache().getItemsOfType(updates).size() == 1);
		AppItem sky = (AppItem) module.getTaskCache().getItemsOfType(updates).get(0);
		assertEquals(21, sky.getVersionCode());

		// 下载管理里它带“省流量升级”
		app.openDownloadManager(0);
		ManageAppFrame frame = Robolectric.buildActivity(ManageAppFrame.class, shadowOf(app).getNextStartedActivity()).setup().get();
		final ExpandableListView list = find(frame.findViewById(R.id.manage_pager), ExpandableListView.class);
		await(() -> row(list, "Sky Raider") != null);
		assertTrue(((TextView) row(list, "Sky Raider").findViewById(R.id.appOriSizeLabel)).getText().toString().startsWith("省流量升级"));

		// 装的是替身的旧版：下补丁 (qt=1601 type=2)，打到旧 apk 上，交给安装器的新 apk 与替身的一样
		app.downloadApp(sky, SourceInfoFactory.create(49));
		runServiceRequests();
		await(() -> task(101) != null && task(101).getState() == 1);
		assertEquals(2, task(101).getResType());
		assertEquals(HashUtil.fileMd5(market.file("com.gamestand.skyraider-21.apk").getPath()),
				HashUtil.fileMd5(shadowOf(app).getNextStartedActivity().getData().getPath()));
	}

	@Test
	public void taskLeftForLaterSurvivesARestartAndIsResumed() throws Exception {
		// 移动网络、不许在所有网络下载：下载前问，选“稍后在 WLAN 下载”
		app.getBaseConfig().setDownloadInAllNetwork(false);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		detail(110).findViewById(R.id.detail_app_state).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		runServiceRequests();
		assertEquals(6, task(110).getState());
		// 通知栏：一个暂停的下载，点开下载管理的任务页
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.notify_app_download_task);
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("manage_tab_index", -1));

		// 重启：下载任务从数据库读回 (版本名也在)，详情页的按钮继续下载
		app.onCreate();
		await(() -> task(110) != null);
		assertEquals(6, task(110).getState());
		assertEquals("2.0", task(110).getVersionName());
		detail(110).findViewById(R.id.detail_app_state).performClick();
		runServiceRequests();
		await(() -> task(110).getState() == 1);
		assertEquals(HashUtil.fileMd5(market.file("com.velox.motohill-20.apk").getPath()), HashUtil.fileMd5(task(110).getFilePath()));
	}

	@Test
	public void managerListsUpdatesOfInstalledAppsIgnoresOneAndUpdatesTheRest() throws Exception {
		app.getBaseConfig().setAutoInstall(false);
		installed("com.gamestand.skyraider", 20, market.file("com.gamestand.skyraider-20.apk").getPath());
		installed("com.velox.streetdrift", 15, market.file("com.velox.streetdrift-15.apk").getPath());
		app.openDownloadManager(0);
		final ManageAppFrame frame = Robolectric.buildActivity(ManageAppFrame.class, shadowOf(app).getNextStartedActivity()).setup().get();
		final ExpandableListView updates = find(frame.findViewById(R.id.manage_pager), ExpandableListView.class);
		await(() -> row(updates, "Sky Raider") != null && row(updates, "Street Drift") != null);

		// 忽略一个：移到“已忽略”；全部更新：只下另一个
		final AppModule module = app.getAppModule();
		row(updates, "Sky Raider").findViewById(R.id.action_type_one_month_noupdate).performClick();
		await(() -> module.getTaskCache().getItemsOfType(module.getTaskMarkManager().getSoftwareIgnoredTaskMark()).size() == 1);
		assertEquals(1, module.getTaskCache().getItemsOfType(module.getTaskMarkManager().getSoftwareUpdateTaskMark(false)).size());
		// 下载任务页：标题是“下载任务”，还没有任务时显示“没有下载任务”
		ViewPager pager = (ViewPager) frame.findViewById(R.id.manage_pager);
		assertEquals(app.getString(R.string.manage_tab_task), pager.getAdapter().getPageTitle(1));
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View empty = pager.getChildAt(1).findViewById(R.id.emptyViewText);
		assertTrue(empty.isShown());
		updates.findViewById(R.id.update_all_view).performClick();
		runServiceRequests();
		await(() -> task(109) != null && task(109).getState() == 4);
		assertNull(task(101));

		// 下载任务页列出它，空文字不再显示；动作栏的下载指示亮着
		ListView tasks = find(pager.getChildAt(1), ListView.class);
		assertEquals(task(109), tasks.getAdapter().getItem(0));
		assertFalse(empty.isShown());
		assertEquals(View.VISIBLE, frame.findViewById(R.id.menu_download_manager).getVisibility());
		frame.findViewById(R.id.actionbarDownload).performClick();
		assertEquals(ManageAppFrame.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 删掉下好的包：任务和文件都没了
		String path = task(109).getFilePath();
		tasks.getChildAt(0).findViewById(R.id.av_btn_action_uninstall).performClick();
		runServiceRequests();
		assertNull(task(109));
		assertFalse(new File(path).exists());
		assertTrue(empty.isShown());
	}

	@Test
	public void notificationsOfDownloadsInstallsAndUpdatesLeadWhereTheySay() throws Exception {
		// 不自动安装：下完发“已下载”通知，点它打开系统安装器
		app.getBaseConfig().setAutoInstall(false);
		detail(107).findViewById(R.id.detail_app_state).performClick();
		runServiceRequests();
		await(() -> task(107) != null && task(107).getState() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		int downloaded = "com.numbersmith.sudoku50".hashCode();
		click(downloaded);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(task(107).getFilePath(), installer.getData().getPath());

		// 装好：“已安装”通知，点它打开应用
		installed("com.numbersmith.sudoku", 50, task(107).getFilePath());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.numbersmith.sudoku", click("com.numbersmith.sudoku".hashCode()).getComponent().getPackageName());

		// 两个应用先后发“快速查看”通知：点先来的那个，打开的仍是它的详情
		for (String pkg : new String[] { "com.numbersmith.sudoku", "com.gamestand.skyraider" }) {
			TaskItem item = new TaskItem();
			item.setPackageName(pkg);
			item.setName(pkg);
			app.getNotificationHelper().showAppQuickViewNotify(item);
		}
		assertEquals("com.numbersmith.sudoku", click("com.numbersmith.sudoku".hashCode()).getStringExtra("package_name"));

		// 定时检查更新 (闹钟的广播)：市场有新版本，通知点开自更新页
		final AppModule module = app.getAppModule();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		deliver(new Intent("com.dorvevo.gamepho.ACTION_UPDATE_CHECK_NOTIFY"));
		await(() -> shadowOf(nm).getNotification(R.id.notify_market_update_info) != null
				&& !DownloadTask.isRunning(module.getTaskMarkManager().getSoftwareUpdateTaskMark(false)));
		click(R.id.notify_market_update_info);
		assertEquals(UpdateSelfFrame.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 再查：更新数 (旧版的 Sky Raider 和市场自己) 的通知点开下载管理的更新页
		nm.cancelAll();
		installed("com.gamestand.skyraider", 20, market.file("com.gamestand.skyraider-20.apk").getPath());
		deliver(new Intent("com.dorvevo.gamepho.ACTION_UPDATE_CHECK_NOTIFY"));
		await(() -> shadowOf(nm).getNotification(R.id.notify_software_upate_info) != null);
		assertEquals(2, shadowOf(nm).getNotification(R.id.notify_software_upate_info).number);
		click(R.id.notify_software_upate_info);
		Intent manage = shadowOf(app).getNextStartedActivity();
		assertEquals(ManageAppFrame.class.getName(), manage.getComponent().getClassName());
		assertEquals(0, manage.getIntExtra("manage_tab_index", -1));
	}
}
