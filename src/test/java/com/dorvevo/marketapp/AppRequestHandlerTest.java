package com.dorvevo.marketapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dorvevo.marketapp.bean.AppDetail;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.AppMeta;
import com.dorvevo.marketapp.bean.TreeNode;
import com.dorvevo.marketapp.request.AppListTaskMark;
import com.dorvevo.marketapp.request.CodeLabelTaskMark;
import com.dorvevo.marketapp.request.LongKeyTaskMark;
import com.dorvevo.marketapp.request.SoftwareUpdateTaskMark;
import com.dorvevo.marketapp.request.TaskMarkManager;
import com.dorvevo.marketapp.request2.AppRequestHandler;
import com.dorvevo.marketmob.TestApp;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.MarketStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppRequestHandlerTest {
	private TestApp app;
	private AppModule module;
	private AppRequestHandler handler;
	private TaskMarkManager marks;
	private LoadEvent doneEvent;
	private ServiceException doneError;
	private final MarketEnvironment env = new MarketEnvironment() {
		public void onTaskFinished(LoadEvent event, ServiceException error, Object result) {
			doneEvent = event;
			doneError = error;
		}
	};

	@Before
	public void setUp() throws Exception {
		MarketStub.start();
		app = (TestApp) RuntimeEnvironment.getApplication();
		module = (AppModule) new AppModule(app, "app_module").initModule();
		handler = module.getServiceHelper();
		marks = module.getStatusHelper();
	}

	private void await(LoadEvent event) throws Exception {
		doneEvent = null;
		long end = System.currentTimeMillis() + 20000;
		while (doneEvent != event && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertSame(event, doneEvent);
	}

	@Test
	public void categoriesAppPagesDetailCommentsAndSearch() throws Exception {
		LoadEvent cats = marks.getSettings();
		handler.getAppGameCategoryList(env, cats);
		await(cats);
		assertNull(doneError);
		TreeNode games = (TreeNode) module.getCacheStore().getTopList().get(0);
		assertEquals("Games", games.getName());
		assertEquals(5, games.getChildren().size());

		// page 2 (2 a page) of the puzzle games, most downloaded first
		AppListTaskMark list = marks.getItem(12, 3, 2);
		handler.getAppListByCategory(env, list, 12, 3, 2, 2, 2, false);
		await(list);
		assertNull(doneError);
		List items = module.getTaskCache().getItemsOfType(list);
		assertEquals(2, items.size());
		assertEquals("Word Garden", ((AppItem) items.get(0)).getName());
		assertEquals(2, list.getPagingInfo().getPageIndex());

		// an app's detail
		AppItem first = (AppItem) items.get(0);
		LoadEvent detail = marks.createIdBean(first.getId());
		handler.getAppDetailById(env, detail, first.getId());
		await(detail);
		assertNull(doneError);
		AppMeta meta = first.getMeta();
		assertEquals("Grow a garden by spelling words.", meta.getTitle());
		assertEquals(12400, meta.getVersionCode());

		// comments of Sky Raider (101): needs the item in cache
		LoadEvent byId = marks.createOptionBean(101);
		handler.getAppSummaryById(env, byId, 101);
		await(byId);
		AppItem sky = (AppItem) module.getTaskCache().getById(101);
		assertEquals("com.gamestand.skyraider", sky.getPackageName());
		LongKeyTaskMark comments = marks.getPage(101);
		handler.getAppCommentList(env, comments, 101, 1, 4);
		await(comments);
		assertNull(doneError);
		assertEquals("Addictive.", ((AppDetail) sky.getTags().get(0)).getTitle());
		assertEquals(4, sky.getTags().size());

		// search by key
		CodeLabelTaskMark search = marks.getNameBean(0, "sudoku");
		handler.searchAppByCondition(env, search, 0, "sudoku", 1, 10);
		await(search);
		assertNull(doneError);
		List found = module.getTaskCache().getItemsOfType(search);
		assertEquals(1, found.size());
		assertEquals("Sudoku Master", ((AppItem) found.get(0)).getName());

		// a server error code reaches the caller
		AppListTaskMark none = marks.getItem(999, 1, 0);
		handler.getAppListByCategory(env, none, 999, 1, 0, 1, 10, false);
		await(none);
		assertNotNull(doneError);
		assertEquals(3, doneError.getExCode());
	}

	@Test
	public void updateCheckOfInstalledApps() throws Exception {
		File apk = new File(app.getCacheDir(), "sky.apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[100]);
		out.close();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.gamestand.skyraider";
		info.versionCode = 20;
		info.versionName = "2.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);

		SoftwareUpdateTaskMark updates = marks.getFlags(false);
		handler.checkSoftwareUpdate(env, updates, null);
		await(updates);
		assertNull(doneError);
		List list = module.getTaskCache().getItemsOfType(updates);
		assertEquals(1, list.size());
		AppItem sky = (AppItem) list.get(list.size() - 1);
		assertEquals("com.gamestand.skyraider", sky.getPackageName());
		assertEquals(21, sky.getVersionCode());
		assertEquals(20, sky.getInstalledVersionCode());
	}
}
