package com.dorvevo.gamepho.frame;

import static com.dorvevo.gamepho.frame.FrameJobsTest.await;
import static com.dorvevo.gamepho.frame.FrameJobsTest.find;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.gamepho.ui.CoverGallery;
import com.dorvevo.gamepho.ui.GalleryAdapter;
import com.dorvevo.gamepho.ui.GradeHistogramView;
import com.dorvevo.gamepho.ui.account.AppDetailTabFragment;
import com.dorvevo.gamepho.ui.adapter.AppListPage;
import com.dorvevo.gamepho.ui.browser.BrowserItemClickHandler;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.BaseAppItem;
import com.dorvevo.marketapp.bean.TreeNode;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.MarketStub;

/** 浏览 (job 3)、应用详情 (job 4)、评论与举报 (job 5)：从 GameApplication 启动，对着市场替身的目录 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameJobsTest.App.class)
public class BrowseJobsTest {
	private MarketStub market;
	private GameApplication app;

	@Before
	public void setUp() throws Exception {
		market = MarketStub.start();
		app = (GameApplication) RuntimeEnvironment.getApplication();
	}

	private static List<String> names(AppListPage page) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < page.getAppCount(); i++)
			names.add(page.getAppAt(i).getName());
		return names;
	}

	private static Map<String, String> last(List<Map<String, String>> records) {
		return records.get(records.size() - 1);
	}

	private static String texts(View view) {
		StringBuilder b = new StringBuilder();
		if (view instanceof TextView)
			b.append(((TextView) view).getText()).append('\n');
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			b.append(texts(((ViewGroup) view).getChildAt(i)));
		return b.toString();
	}

	private Activity next(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null)
			started = shadowOf(app).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static AppListPage awaitList(Activity frame, int count) throws Exception {
		AppListPage page = find(frame.getWindow().getDecorView(), AppListPage.class);
		await(() -> page.getAppCount() == count);
		return page;
	}

	@Test
	public void hotGamesAndCategoryTabsListTheirSortedAppsPageByPage() throws Exception {
		// 热门游戏：推荐 (目录顺序)，最新 (sort=2) 在选中时才加载
		HotGameFrame hot = Robolectric.buildActivity(HotGameFrame.class).setup().get();
		assertEquals("Sky Raider", awaitList(hot, 20).getAppAt(0).getName());
		((ViewPager) hot.findViewById(R.id.hot_game_list_pager)).setCurrentItem(2);
		AppListPage newest = (AppListPage) ((HotGameTab) hot.tabPages.get(2)).view;
		await(() -> newest.getAppCount() == 20);
		assertEquals(asList("Crypt Crawler", "Castle Siege", "Street Drift"), names(newest).subList(0, 3));

		// 分类 1 (首页分类格子点开的)：第一页；滚到底加载第二页，离末尾不到十行时再预取下一页 (替身按请求的 ps 分页)
		TreeNode games = new TreeNode();
		games.setId(1);
		games.setName("Games");
		app.getAppModule().getTaskMarkManager().getAppListTaskMark(1, 1, 2).getPagingInfo().setPageSize(8);
		CateAppBrowseFrame cate = Robolectric.buildActivity(CateAppBrowseFrame.class,
				new Intent(app, CateAppBrowseFrame.class).putExtra("category_app_view", games)).setup().get();
		AppListPage chosen = awaitList(cate, 8);
		assertEquals("Jewel Path", chosen.getAppAt(7).getName());
		((ListView) chosen.adapterView).setSelection(7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // 下一帧布局到最后一行
		await(() -> chosen.getAppCount() == 20);
		assertEquals(asList("Street Drift", "Moto Hill"), names(chosen).subList(8, 10));
		assertEquals("Crypt Crawler", chosen.getAppAt(19).getName());
		// 最热：下载最多的在前
		((ViewPager) cate.findViewById(R.id.pager)).setCurrentItem(1);
		AppListPage hottest = (AppListPage) ((CateTab) cate.pageMap.get(1)).view;
		await(() -> hottest.getAppCount() == 20);
		assertEquals(asList("Fruit Pop", "Sudoku Master", "Block Cascade"), names(hottest).subList(0, 3));
	}

	@Test
	public void topicsAndBannerItemsOpenTheirAppLists() throws Exception {
		// 专题 (qt=1001) → 点第一个 → 它的应用 (qt=1102)
		TopicFrame topics = Robolectric.buildActivity(TopicFrame.class).setup().get();
		AdapterView grid = find(topics.findViewById(R.id.fl_category), AdapterView.class);
		await(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity topic = next(topics);
		assertEquals(asList("Sky Raider", "Block Cascade", "Street Drift", "Castle Siege"), names(awaitList(topic, 4)));

		// 广告条目 (showType 1，资源是原样的查询)：BannerFrame 列出查询的应用
		BaseAppItem banner = new BaseAppItem();
		banner.setId(-49);
		banner.setName("Hot action");
		banner.setShowType(1);
		banner.setResUri("qt=1100&source=48&sort=3");
		new BrowserItemClickHandler(app).openItem(banner);
		Activity browse = next(topics);
		assertEquals("Hot action", ((BannerFrame) browse).getSupportActionBar().getTitle());
		assertEquals("Fruit Pop", awaitList(browse, 20).getAppAt(0).getName());
		// showType 2 的条目同样列出它的资源的应用
		banner.setShowType(2);
		new BrowserItemClickHandler(app).openItem(banner);
		assertEquals("Fruit Pop", awaitList(next(topics), 20).getAppAt(0).getName());
	}

	/** 记下每次换页时离开的页 */
	public static class TabLeavingDetailFrame extends AppDetailFrame {
		final List<Integer> left = new ArrayList<Integer>();

		@Override
		protected void onTabLeave(int tabId) {
			left.add(tabId);
		}
	}

	@Test
	public void appDetailShowsMetaScreenshotsPermissionsAndTheDevelopersOtherApps() throws Exception {
		TabLeavingDetailFrame detail = Robolectric.buildActivity(TabLeavingDetailFrame.class, new Intent(app, AppDetailFrame.class).putExtra("app_id", 101L))
				.setup().get();
		await(() -> detail.findViewById(R.id.app_appound_text) != null);
		// 摘要到了：离开的是加载页 (0)
		assertEquals(Integer.valueOf(0), detail.left.get(detail.left.size() - 1));
		assertEquals("Sky Raider", ((TextView) detail.findViewById(R.id.detail_appname)).getText().toString());
		assertEquals("Vertical shooter with twelve bosses.", ((TextView) detail.findViewById(R.id.app_appound_text)).getText().toString());

		// 截图：三张从替身取到，排在截图栏里，高占截图栏的大半；点截图栏中间打开截图浏览
		CoverGallery gallery = find(detail.findViewById(R.id.app_detail_screenshotband), CoverGallery.class);
		GalleryAdapter shots = ReflectionHelpers.getField(gallery, "adapter");
		assertEquals(3, shots.getCount());
		await(() -> shots.getDrawable(2) != null);
		for (Object tile : (List<?>) ReflectionHelpers.getField(gallery, "items")) {
			assertTrue((float) ReflectionHelpers.getField(tile, "height") >= gallery.getHeight() * 3 / 4);
			assertTrue((float) ReflectionHelpers.getField(tile, "left") + (float) ReflectionHelpers.getField(tile, "width") <= gallery.getWidth());
		}
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, gallery.getWidth() / 2, gallery.getHeight() / 2, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, gallery.getWidth() / 2, gallery.getHeight() / 2, 0));
		Activity screenshots = next(detail);
		assertEquals(3, ((GalleryAdapter) ReflectionHelpers.getField(find(screenshots.getWindow().getDecorView(), CoverGallery.class), "adapter")).getCount());

		// 权限 (qt=1203)
		detail.findViewById(R.id.detail_badge_parse).performClick();
		detail.findViewById(R.id.badge_parse).performClick();
		Activity permissions = next(detail);
		await(() -> texts(permissions.getWindow().getDecorView()).contains("Full network access"));
		assertTrue(texts(permissions.getWindow().getDecorView()).contains("Control vibration"));

		// 同一开发者的其他游戏 (qt=1103)
		detail.findViewById(R.id.detail_btn_detail).performClick();
		assertEquals(asList("Shadow Blade", "Crypt Crawler"), names(awaitList(next(detail), 2)));

		// 双栏的简介 (不建自己的页)：加上、收到消息、移除都不出错
		AppDetailTabFragment dualPane = AppDetailTabFragment.newInstance(101L, false, true);
		detail.getSupportFragmentManager().beginTransaction().add(R.id.main_tab, dualPane).commit();
		shadowOf(Looper.getMainLooper()).idle();
		dualPane.handleMessage(Message.obtain(null, 103));
		detail.getSupportFragmentManager().beginTransaction().remove(dualPane).commit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void commentsWithTheirHistogramARatedCommentBehindLoginAndABadnessReport() throws Exception {
		FrameJobsTest.install(app, "com.brightleaf.blockcascade", 18, null);
		// 登录：在替身注册 (qt=1402)，用名字和密码登录 (qt=1400)，给的会话像登录处理那样存下
		new URL("http://gm.market.example/service/api.do?qt=1402&username=tester&password=p&mode=0&sign=s").openStream().close();
		try (InputStream in = new URL("http://gm.market.example/service/api.do?qt=1400&username=tester&password=p&mode=0").openStream()) {
			String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			((UserPrefs) app.getPrefsHolder()).saveSid(reply.replaceAll("(?s).*<sessionid>(.*)</sessionid>.*", "$1"));
		}

		AppDetailFrame detail = Robolectric.buildActivity(AppDetailFrame.class, new Intent(app, AppDetailFrame.class).putExtra("app_id", 105L))
				.setup().get();
		await(() -> detail.findViewById(R.id.more_comment) != null && detail.findViewById(R.id.more_comment).hasOnClickListeners());
		// 评论页：两条评论 (最新的在前) 和各星级的比例
		detail.findViewById(R.id.more_comment).performClick();
		Activity comments = next(detail);
		assertArrayEquals(new String[] { "50", "50", "0", "0", "0" },
				(String[]) ReflectionHelpers.getField(comments.findViewById(R.id.id_app_comment_grade_histogram), "values"));
		assertTrue(texts(comments.getWindow().getDecorView()).contains("Nice combos."));

		// 写评论 (qt=1403，带会话)：提交后评论页显示自己的评论
		comments.findViewById(R.id.id_app_detail_comment_button).performClick();
		Activity write = next(comments);
		((RatingBar) write.findViewById(R.id.user_score)).setRating(5);
		((EditText) write.findViewById(R.id.user_comment_et)).setText("Boss nine is the best");
		write.findViewById(R.id.commit_bt).performClick();
		await(() -> market.records("1403").stream().anyMatch(c -> "Boss nine is the best".equals(c.get("content")))
				&& ((AppItem) app.getAppModule().getTaskCache().getById(105L)).getDetail() != null);
		assertEquals("tester", last(market.records("1403")).get("nick"));
		Activity again = Robolectric.buildActivity(AppDetailAdditionalInfoFrame.class, new Intent(app, AppDetailAdditionalInfoFrame.class)
				.putExtra("app_id", 105L).putExtra("app_detail_additional_type", 2)).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.id_app_detail_my_comment).getVisibility());
		assertTrue(texts(again.findViewById(R.id.id_app_detail_my_comment)).contains("Boss nine is the best"));

		// 举报 (qt=1405)
		detail.findViewById(R.id.detail_btn_resource).performClick();
		Activity report = next(detail);
		report.findViewById(R.id.radio_rubbish).performClick();
		report.findViewById(R.id.comment_submit).performClick();
		await(() -> market.records("1405").stream().anyMatch(r -> "105".equals(r.get("id"))));
		assertEquals("4", last(market.records("1405")).get("type"));
		await(() -> report.isFinishing());
	}
}
