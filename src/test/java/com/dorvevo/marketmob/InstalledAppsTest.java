package com.dorvevo.marketmob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketmob.util.GroupNameComparator;
import com.dorvevo.marketmob.util.RankComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class InstalledAppsTest {
	private TestApp app;
	private List<?> sorted;

	private void install(String pkg, String label, int versionCode, boolean system, boolean launcher) throws Exception {
		File apk = new File(app.getCacheDir(), pkg + ".apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[2048 * versionCode]);
		out.close();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		if (launcher) {
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addActivityIfNotPresent(main);
			pm.addIntentFilterForActivity(main, filter);
		}
	}

	private void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void userAppsListedWithLabelsAndPinyinGroupsSortedByGroupAndKeptWhenLaunchable() throws Exception {
		app = (TestApp) RuntimeEnvironment.getApplication();
		install("com.example.zebra", "Zebra", 3, false, true);
		install("com.example.wx", "微信", 7, false, true);
		install("com.example.apple", "  Apple ", 1, false, true);
		install("com.example.tool", "Tool", 2, false, false);
		install("com.android.sys", "System", 1, true, true);
		app.registerHandler(new MainHandler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 106)
					sorted = (List<?>) msg.obj;
			}
		});

		// 启动时的检查：所有用户应用，带名字，排好序 (排序方式 0：按分组名)，进缓存并发消息 106
		app.getStatisticsReporter().startSoftwareInfoList(null, app.getAppInfoProvider().getSwInfo(), "sw_info", false, true);
		idleUntil(() -> sorted != null);
		List<String> names = new ArrayList<String>(), groups = new ArrayList<String>();
		for (Object o : sorted) {
			names.add(((ImageAppItem) o).getName());
			groups.add(((ImageAppItem) o).getGroupName());
		}
		assertEquals("[Apple, Tool, 微信, Zebra]", names.toString());
		assertEquals("[A, T, W, Z]", groups.toString());
		ImageAppItem wx = (ImageAppItem) sorted.get(2);
		assertEquals(7, wx.getVersionCode());
		assertEquals(14, wx.getSize());
		assertNotNull(app.getSortedItemCache().getItemOrLoad("com.example.apple", false, false));
		assertNull(app.getSortedItemCache().getItemOrLoad("com.example.tool", false, false));

		// 要求时算出每个 apk 的 md5
		List<ImageAppItem> withMd5 = app.localService.initSoftwareInfoList(null, false, false, false, true);
		for (ImageAppItem item : withMd5) {
			assertNotNull(item.getMd5());
			assertEquals(HashUtil.fileMd5(item.getFilePath()), item.getMd5());
		}
		assertEquals(4, withMd5.size());

		// 装上一个包再卸掉：已装列表跟着变
		install("com.example.banana", "Banana", 1, false, true);
		new AppStatusReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.banana")));
		idleUntil(() -> app.getSortedItemCache().getItemOrLoad("com.example.banana", false, false) != null);
		assertEquals("B", app.getSortedItemCache().getItemOrLoad("com.example.banana", false, false).getGroupName());
		new AppStatusReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.banana")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getSortedItemCache().getItemOrLoad("com.example.banana", false, false));
	}

	@Test
	public void itemsWithoutGroupNameKeepTheirOrderByGroupAndByRank() {
		// 没有分组名 (同一名次) 的条目彼此相等：按分组名、按名次排序都不打乱原来的次序
		List<ImageAppItem> items = new ArrayList<ImageAppItem>();
		for (String name : new String[] { "Cherry", "Apple", "Banana" }) {
			ImageAppItem item = new ImageAppItem();
			item.setName(name);
			items.add(item);
		}
		Collections.sort(items, new GroupNameComparator());
		assertEquals("Cherry", items.get(0).getName());
		assertEquals("Banana", items.get(2).getName());
		Collections.sort(items, new RankComparator());
		assertEquals("Cherry", items.get(0).getName());
		assertEquals("Banana", items.get(2).getName());
	}

	@Test
	public void copiedDirectoryKeepsItsFilesAndAMovedApkIsAtItsNewPath() throws Exception {
		app = (TestApp) RuntimeEnvironment.getApplication();
		File from = new File(app.getCacheDir(), "from/sub");
		from.mkdirs();
		File apk = new File(from, "apple.apk");
		Files.write(apk.toPath(), new byte[] { 1, 2, 3 });

		// 复制目录：目标得到每个文件，源目录原样留着
		AppUtils.copyDirectory(from.getParent(), new File(app.getCacheDir(), "to").getPath());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(app.getCacheDir(), "to/sub/apple.apk").toPath()));
		assertTrue(apk.exists());

		// 移走 apk：源文件没了，返回的条目指向新的位置
		ImageAppItem item = new ImageAppItem();
		item.setName("Apple");
		item.setLabel("1.0");
		item.setFilePath(apk.getPath());
		List<ImageAppItem> moved = app.localService.batchMoveSoftware(Arrays.asList(item), new File(app.getCacheDir(), "moved").getPath());
		assertEquals(1, moved.size());
		assertFalse(apk.exists());
		assertEquals(new File(app.getCacheDir(), "moved/Apple_1.0.apk").getAbsolutePath(), moved.get(0).getFilePath());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(moved.get(0).getFilePath()).toPath()));
	}
}
