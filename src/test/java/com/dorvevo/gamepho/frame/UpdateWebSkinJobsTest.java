package com.dorvevo.gamepho.frame;

import static com.dorvevo.gamepho.frame.FrameJobsTest.await;
import static com.dorvevo.gamepho.frame.FrameJobsTest.menuItem;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.raw.PhoStateReceiver;
import com.dorvevo.gamepho.ui.web.MWebJSHander;
import com.dorvevo.gamepho.ui.web.MarketPhoWebView;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.WebableItem;
import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketfac.task.mark.FacadeListTaskMark;
import com.dorvevo.marketmob.MobStateService;
import com.dorvevo.marketui.web.ContentWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.MarketStub;

/** 自我更新 (job 9)、网页和 JS 桥 (job 13)、换肤 (job 14)：从 GameApplication 启动，对着市场替身 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameJobsTest.App.class)
public class UpdateWebSkinJobsTest {
	private MarketStub market;
	private Application app;
	private ServiceController<MobStateService> service;

	@Before
	public void setUp() throws Exception {
		market = MarketStub.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** 系统把应用发出的服务请求交给 MobStateService */
	private void runServices() {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (service == null)
				service = Robolectric.buildService(MobStateService.class).create();
			service.get().onStart(intent, 1);
		}
	}

	/** 菜单“软件更新” → 市场新版本的通知 (qt=1602) → 点通知 → 更新对话框；点“立即更新”，下载交给 MobStateService */
	private Intent offerAndDownloadSelfUpdate() throws Exception {
		GameMainFrame main = Robolectric.buildActivity(GameMainFrame.class).create().get();
		main.onOptionsItemSelected(menuItem(R.id.softUpdateMenuItem));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).getNotification(R.id.notify_market_update_info) != null);
		// 系统把通知的广播交给新建的 PhoStateReceiver
		Notification notice = shadowOf(nm).getNotification(R.id.notify_market_update_info);
		new PhoStateReceiver().onReceive(app, shadowOf(notice.contentIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateSelfFrame.class.getName(), started.getComponent().getClassName());
		UpdateSelfFrame dialog = Robolectric.buildActivity(UpdateSelfFrame.class, started).setup().get();
		assertEquals(app.getString(R.string.update_self_version, "1.1"), ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(dialog.isFinishing());
		runServices();
		AppModule appModule = ((GameApplication) app).getAppModule();
		await(() -> appModule.getDownloadCache().findLatestByName(4, app.getPackageName()) != null);
		return started;
	}

	@Test
	public void selfUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
		// 装着的市场与新版本同一签名 (替身用一把钥匙签所有的包)
		PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		own.applicationInfo.sourceDir = market.file("com.dorvevo.gamepho-2.apk").getPath();
		shadowOf(app.getPackageManager()).installPackage(own);
		offerAndDownloadSelfUpdate();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(market.file("com.dorvevo.gamepho-2.apk").toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void selfUpdateSignedDifferentlyFromTheInstalledOneOffersUninstall() throws Exception {
		// 装着的市场没有市场的签名 (Robolectric 的包)：不自动安装；再点“立即更新”时提示签名不同
		Intent started = offerAndDownloadSelfUpdate();
		Robolectric.buildActivity(UpdateSelfFrame.class, started).setup().get().findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent diff = shadowOf(app).getNextStartedActivity();
		assertEquals(DiffSignatureFrame.class.getName(), diff.getComponent().getClassName());
		DiffSignatureFrame frame = Robolectric.buildActivity(DiffSignatureFrame.class, diff).setup().get();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.diff_sign_uninstall).getVisibility());
		// 能卸载时提示先卸载旧版本
		assertTrue(((TextView) frame.findViewById(R.id.diff_sign_msg_tv)).getText().toString().endsWith(app.getString(R.string.uninstall_old_version)));
		frame.findViewById(R.id.diff_sign_uninstall).performClick();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
	}

	private MarketPhoWebView openWebFrame(Intent intent) {
		return ReflectionHelpers.getField(Robolectric.buildActivity(MWebFrame.class, intent).setup().get(), "webView");
	}

	@Test
	public void webPageLoadsUnderTheServerPathAndFallsBackToTheErrorPage() throws Exception {
		// 第三类推荐项 (网页) 的 resuri 是服务器上的相对地址
		((GameApplication) app).openBrowser("/web/discuss-1.html");
		MarketPhoWebView view = openWebFrame(shadowOf(app).getNextStartedActivity());
		ContentWebView web = view.webView;
		String page = "http://gm.service.example/service/web/discuss-1.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// 加载失败：本地的 404 页和重试按钮；重试再载原页
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unknown host", page);
		assertEquals("file:///android_asset/web/error/404.htm", shadowOf(web).getLastLoadedUrl());
		app.getAssets().open("web/error/404.htm").close();
		Button retry = ReflectionHelpers.getField(view, "reloadButton");
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageScriptListsDiscussionsAndAppsThenDownloadsAndLaunches() throws Exception {
		ContentWebView web = openWebFrame(new Intent(app, MWebFrame.class).putExtra("web_broswer_url", "/web/discuss-1.html")).webView;
		MWebJSHander js = (MWebJSHander) shadowOf(web).getJavascriptInterface("mWebJSHander");

		// 页面的 JS 要论坛帖子 (qt=1300)：数据到了回调它，它再取前几条
		js.queryDiscussListFirstPage("showDiscuss()");
		await(() -> "javascript:showDiscuss()".equals(shadowOf(web).getLastLoadedUrl()));
		List discussions = js.updateDiscussListFirstPage(null, 2);
		assertEquals(2, discussions.size());
		assertEquals("Five racing games for the weekend", ((WebableItem) discussions.get(0)).getName());

		// 应用列表：页面给出查询 (下载最多的游戏，qt=1100)
		WebableItem hot = js.newBroswerItem("Hot games", 1, "Most downloaded", null, "qt=1100&source=48&sort=3");
		js.queryAppListFirstPage(hot, "showApps()");
		await(() -> "javascript:showApps()".equals(shadowOf(web).getLastLoadedUrl()));
		List apps = js.updateAppListFirstPage(hot, 3);
		assertEquals(3, apps.size());
		assertEquals("Fruit Pop", ((WebableItem) apps.get(0)).getName());

		// 没装的应用：按钮下载它 (先取摘要 qt=1205)
		assertEquals(0, js.queryAppState("com.sunnyside.fruitpop", 33));
		js.onFunBtnClick("com.sunnyside.fruitpop", 33);
		await(() -> {
			runServices();
			return js.queryAppState("com.sunnyside.fruitpop", 33) == 4;
		});

		// 装着的应用：按钮打开它
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.gamestand.skyraider");
		PackageInfo installed = FrameJobsTest.install(app, "com.gamestand.skyraider", 21, null);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = installed.packageName;
		launcher.activityInfo.name = installed.packageName + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
		assertEquals(1, js.queryAppState("com.gamestand.skyraider", 21));
		js.onFunBtnClick("com.gamestand.skyraider", 21);
		assertEquals("com.gamestand.skyraider.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static int barColor(Activity frame) {
		Drawable bar = frame.findViewById(R.id.mmarket_indicator).getBackground();
		return bar instanceof ColorDrawable ? ((ColorDrawable) bar).getColor() : 0;
	}

	@Test
	public void skinFromTheCatalogueIsDownloadedAppliedAndResetToDefault() throws Exception {
		GameMainFrame main = Robolectric.buildActivity(GameMainFrame.class).create().start().get();
		int plain = barColor(main);
		// 外观列表 (qt=2005)：默认外观在前，然后是服务器上的
		FacModule fac = ((GameApplication) app).getFacModule();
		FacadeListTaskMark mark = fac.getTaskQueue().getMark();
		fac.getRequestTask().requestFacadeList(null, mark);
		await(() -> fac.getItemCache().countOfType(mark) == 3);
		FacadeItem original = (FacadeItem) fac.getItemCache().getByTypeAndIndex(mark, 0);
		FacadeItem night = (FacadeItem) fac.getItemCache().getByTypeAndIndex(mark, 1);
		assertEquals("night", night.getName());

		fac.sendDownloadRequest(night);
		runServices();
		await(() -> night.getState() == 4);

		// 换上：所有界面关掉，回到首页，它的标签条是外观的颜色
		main.openFacIntent(night);
		assertTrue(main.isFinishing());
		GameMainFrame skinned = Robolectric.buildActivity(GameMainFrame.class, shadowOf(main).getNextStartedActivity()).create().start().get();
		assertEquals(0xff303030, barColor(skinned));

		// 换回默认外观
		skinned.openFacIntent(original);
		assertNull(((GameApplication) app).getPrefsHolder().getCusFacadeName());
		GameMainFrame again = Robolectric.buildActivity(GameMainFrame.class, shadowOf(skinned).getNextStartedActivity()).create().start().get();
		assertEquals(plain, barColor(again));
	}
}

