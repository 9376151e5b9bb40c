package com.dorvevo.gamepho;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.gamepho.frame.AppDetailFrame;
import com.dorvevo.gamepho.frame.FrameJobsTest;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.MobStateService;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

	private static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/** 系统把应用发给 MobStateService 的请求交给它 (下载、暂停、继续、删除……) */
	private void runServiceRequests() {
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

	@Test
	public void apkFromTheDetailPageIsDownloadedCheckedInstalledAndOpened() throws Exception {
		Intent intent = new Intent(app, AppDetailFrame.class);
		intent.putExtra("app_id", 107L);
		final AppDetailFrame frame = Robolectric.buildActivity(AppDetailFrame.class, intent).setup().get();
		await(() -> frame.findViewById(R.id.detail_app_state) != null);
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
	}
}
