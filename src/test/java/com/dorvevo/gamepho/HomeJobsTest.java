package com.dorvevo.gamepho;

import static com.dorvevo.gamepho.frame.FrameJobsTest.await;
import static com.dorvevo.gamepho.frame.FrameJobsTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.gamepho.frame.FrameJobsTest;
import com.dorvevo.gamepho.frame.GameMainFrame;
import com.dorvevo.gamepho.frame.HotGameFrame;
import com.dorvevo.gamepho.frame.TopicFrame;
import com.dorvevo.gamepho.ui.CoverFlowView;
import com.dorvevo.marketapp.bean.BannerItem;
import com.dorvevo.marketmob.cache.image.BitmapDrawableWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.MarketStub;

/** 启动 (job 1) 和首页的三个标签 (job 2)：从 GameApplication 到启动器 GameMainFrame，对着市场替身 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameJobsTest.App.class)
public class HomeJobsTest {
	private GameMainFrame home;

	@Before
	public void setUp() throws Exception {
		MarketStub.start();
	}

	private GameMainFrame launch() {
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GameMainFrame.class.getName(), launcher.getComponent().getClassName());
		return home = Robolectric.buildActivity(GameMainFrame.class, launcher).setup().visible().get();
	}

	// 当前页上看得见的文字
	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(home.findViewById(R.id.mmarket_pager), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()))
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	private void clickTab(int title) {
		ArrayList<View> tabs = new ArrayList<View>();
		home.findViewById(R.id.mmarket_indicator).findViewsWithText(tabs, home.getString(title), View.FIND_VIEWS_WITH_TEXT);
		tabs.get(0).performClick();
		// 翻页动画的帧 (Robolectric 不画界面，滚动由 computeScroll 一帧帧推进)
		ViewPager pager = (ViewPager) home.findViewById(R.id.mmarket_pager);
		for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
	}

	@Test
	public void appStartsAndTheHomeScreenShowsTheMarketsCategories() throws Exception {
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.isBaseDataOk());
		// 模块表里的两个模块已装好
		assertNotNull(app.getAppModule());
		assertNotNull(app.getFacModule());
		launch();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.mmarket_pager)).getCurrentItem());

		clickTab(R.string.category);
		await(() -> texts().containsAll(Arrays.asList("Action", "Puzzle", "Racing", "Casual", "Strategy")));
	}

	@Test
	public void recommendShowsBannersEntriesAndLinksAndDiscussShowsDiscussions() throws Exception {
		launch();
		// 推荐页：广告 (qt=1700 poptype 1) 带着取到的图片，下面是推荐的游戏 (pop 1)
		await(() -> find(home.findViewById(R.id.mmarket_pager), CoverFlowView.class) != null);
		final CoverFlowView banners = find(home.findViewById(R.id.mmarket_pager), CoverFlowView.class);
		final Drawable placeholder = ReflectionHelpers.getField(banners, "placeholder");
		await(() -> {
			List<Object> items = ReflectionHelpers.getField(banners, "items");
			Object first = items.isEmpty() ? null : items.get(0);
			return items.size() == 3 && ReflectionHelpers.getField(first, "drawable") != placeholder;
		});
		List<String> names = new ArrayList<String>();
		for (Object item : (List<Object>) ReflectionHelpers.getField(banners, "items"))
			names.add(((BannerItem) ReflectionHelpers.getField(item, "bannerItem")).getName());
		assertEquals(Arrays.asList("Editor's picks", "Sky Raider 2.1", "Racing week"), names);
		await(() -> texts().containsAll(Arrays.asList("Sky Raider", "Block Cascade", "Fruit Pop", "Castle Siege")));
		assertFalse(texts().contains("Shadow Blade"));
		// 游戏的图标取到了 (不再是空图标)
		await(() -> ((ImageView) banners.getRootView().findViewById(R.id.categoryIcon)).getDrawable() instanceof BitmapDrawableWrapper);

		home.findViewById(R.id.hotGamePage).performClick();
		assertEquals(HotGameFrame.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.topicPage).performClick();
		assertEquals(TopicFrame.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// 讨论页 (qt=1300)
		clickTab(R.string.main_tab_discuss);
		await(() -> texts().contains("Five racing games for the weekend"));
	}
}
