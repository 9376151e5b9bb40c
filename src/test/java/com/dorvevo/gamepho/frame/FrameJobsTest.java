package com.dorvevo.gamepho.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.manage.AppManageList;
import com.dorvevo.gamepho.ui.search.SearchGridPage;
import com.dorvevo.gamepho.ui.search.SearchListPage;
import com.dorvevo.gamepho.ui.search.SearchPage;
import com.dorvevo.gamepho.ui.search.SuggestItem;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.IdentifiedItem;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.TestApp;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.MarketStub;

/** 搜索 (job 6)、下载管理 (job 8)、设置、菜单、反馈、引导图 (job 12)：从 GameApplication 启动，对着市场替身 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameJobsTest.App.class)
public class FrameJobsTest {
	/** 每个测试在同一进程里重新启动应用：图片加载器的登记表先清空 (同 TestApp) */
	public static class App extends GameApplication {
		@Override
		public void onCreate() {
			TestApp.resetProcessState();
			super.onCreate();
		}
	}

	private MarketStub market;

	@Before
	public void setUp() throws Exception {
		market = MarketStub.start();
	}

	/** 连着的 WiFi，像手机那样有类型名 (Robolectric 默认的网络没有，统计上报要用它) */
	public static NetworkInfo wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		return wifi;
	}

	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** 手机上装着的包 (包名和版本) */
	static PackageInfo install(Context context, String pkg, int versionCode, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(context.getPackageManager()).installPackage(info);
		return info;
	}

	private static List<String> suggestions(Activity frame, int type) {
		ListView list = find(frame.findViewById(R.id.search_content), ListView.class);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SuggestItem item = (SuggestItem) list.getAdapter().getItem(i);
			if (item.getType() == type)
				words.add(item.getBean().getTag());
		}
		return words;
	}

	public static MenuItem menuItem(final int id) {
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[] { MenuItem.class },
				(proxy, method, args) -> "getItemId".equals(method.getName()) ? id : null);
	}

	@Test
	public void searchShowsSuggestionsThenResultsAndKeepsHistory() throws Exception {
		final SearchFrame frame = Robolectric.buildActivity(SearchFrame.class).setup().get();
		((EditText) frame.findViewById(R.id.edit_key_word)).setText("rac");
		await(() -> suggestions(frame, SuggestItem.TYPE_HOT).contains("racing"));

		// 搜索：联想词收起，结果页出来 (它的两页列表按关键字请求 qt=1500/1503)，关键字记入历史
		frame.findViewById(R.id.search_search).performClick();
		ViewGroup content = (ViewGroup) frame.findViewById(R.id.search_content);
		assertEquals(View.GONE, content.getChildAt(0).getVisibility());
		assertTrue(content.getChildAt(1) instanceof SearchPage);
		assertEquals("rac", ((AMApplication) RuntimeEnvironment.getApplication()).getPrefsHolder()
				.getSearchHistory("search_history"));
		// 两页结果布局出来：替身里含 rac 的应用 (Racing 分类的三个) 和讨论
		await(() -> find(content.getChildAt(1), SearchListPage.class) != null
				&& find(content.getChildAt(1), SearchListPage.class).adapterView.getChildCount() > 1);
		SearchListPage apps = find(content.getChildAt(1), SearchListPage.class);
		assertEquals(3, apps.getAppCount());
		assertEquals("Street Drift", apps.getAppAt(0).getName());
		assertEquals("Kart Rally", apps.getAppAt(2).getName());
		final SearchGridPage discussions = find(content.getChildAt(1), SearchGridPage.class);
		final AppModule appModule = ((GameApplication) RuntimeEnvironment.getApplication()).getAppModule();
		await(() -> appModule.getItemCache().countOfType(discussions.dataKey) == 1);
		assertEquals("Five racing games for the weekend",
				((IdentifiedItem) appModule.getItemCache().getItemsOfType(discussions.dataKey).get(0)).getName());

		// 再输入：历史里含关键字的词排在联想词前面
		((EditText) frame.findViewById(R.id.edit_key_word)).setText("ra");
		assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
		await(() -> suggestions(frame, SuggestItem.TYPE_HISTORY).contains("rac"));
		assertTrue(suggestions(frame, SuggestItem.TYPE_HOT).contains("racing"));
		assertEquals(SuggestItem.TYPE_HISTORY, ((SuggestItem) find(content, ListView.class).getAdapter().getItem(0)).getType());
	}

	@Test
	public void manageOpensOnTheAskedTabWithItsList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageAppFrame.class);
		intent.putExtra("manage_tab_index", 1);
		ManageAppFrame frame = Robolectric.buildActivity(ManageAppFrame.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) frame.findViewById(R.id.manage_pager);
		assertEquals(1, pager.getCurrentItem());
		AppManageList list = (AppManageList) ((ManageTab) frame.tabPages.get(1)).view;
		assertNotNull(list.dataKey);
		assertEquals(0, list.dataKey.getStatus());
	}

	@Test
	public void menuOpensSettingsWhichChangeTheBaseConfig() throws Exception {
		GameMainFrame main = Robolectric.buildActivity(GameMainFrame.class).create().get();
		main.onOptionsItemSelected(menuItem(R.id.configMenuItem));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingFrame.class.getName(), started.getComponent().getClassName());
		main.onOptionsItemSelected(menuItem(R.id.feedbackMenuItem));
		assertEquals(FeedbackFrame.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		SettingFrame settings = Robolectric.buildActivity(SettingFrame.class, started).setup().get();
		AMApplication app = (AMApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.getBaseConfig().isAutoInstall());
		settings.findViewById(R.id.setting_auto_install).performClick();
		assertFalse(app.getBaseConfig().isAutoInstall());
	}

	@Test
	public void feedbackReachesTheMarket() throws Exception {
		FeedbackFrame frame = Robolectric.buildActivity(FeedbackFrame.class).setup().get();
		((EditText) frame.findViewById(R.id.feedback_contract_et)).setText("me@example.com");
		((EditText) frame.findViewById(R.id.feedback_content_et)).setText("more racing games please");
		frame.findViewById(R.id.feedback_submit_btn).performClick();
		await(() -> market.records("1404").size() > 0);
		Map<String, String> posted = market.records("1404").get(market.records("1404").size() - 1);
		assertEquals("more racing games please", posted.get("text"));
		assertTrue(frame.isFinishing());
	}

	@Test
	public void tutorialOverlayShowsItsImageAndATapClosesIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class);
		intent.putExtra("tutorial_mark", "tu_stag_finger");
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		assertFalse(tutorial.isFinishing());
		tutorial.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
		assertTrue(tutorial.isFinishing());
	}
}
