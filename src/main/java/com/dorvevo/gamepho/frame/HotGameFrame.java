/*
 * Hot-game list screen with three tabs (recommend, hot, new) in a ViewPager with a tab indicator,
 * below an action bar with up navigation. Selecting a page prepares the page and then flushes it
 * with its index. Tabs 1 and 2 first get a browser app-list task mark whose queries differ only in
 * the sort value; tab 0 is only flushed. While the activity is not finishing, a fixed set of
 * message codes is forwarded to the current page's flushView.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.browser.ResourceGridFragment;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.view.TabPageIndicator;

import java.util.LinkedHashMap;

public class HotGameFrame extends MMarketActivity implements ViewPager.OnPageChangeListener {

	private ActionBar actionBar;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private HotGamePagerAdapter pagerAdapter;
	/**
	 * Maps Integer position to HotGameTab, looked up by the pager's position.
	 */
	LinkedHashMap tabPages;
	int currentIndex = -1;
	AppModule appModule;

	/**
	 * flag is the tab index. Tab 1 uses sort=3 and tab 2 uses sort=2 with otherwise identical
	 * queries, so editing these strings changes which list each tab loads.
	 */
	void updateView(BaseContainerLayout layout, int flag) {
		switch (flag) {
		case 0:
			layout.flushView(flag);
			break;
		case 1:
			((ResourceGridFragment) layout).bindTaskMark(this.appModule.getTaskMarkManager().getBrowserItemAppListTaskMark(1, "qt=1100&source=48&sort=3"));
			break;

		case 2:
			((ResourceGridFragment) layout).bindTaskMark(this.appModule.getTaskMarkManager().getBrowserItemAppListTaskMark(1, "qt=1100&source=48&sort=2"));
			break;
		}

	}

	private void flushCurrentPage(Message msg) {
		// msg.what becomes the flush flag. Views that are null or not a BaseContainerLayout are
		// skipped.
		View view = ((HotGameTab) tabPages.get(viewPager.getCurrentItem())).view;

		if ((view != null) && (view instanceof BaseContainerLayout)) {
			((BaseContainerLayout) view).flushView(msg.what);
		}
	}

	private void initTabs() {
		// Keys 0 to 2 must match pager positions, because both lookups use the position as the
		// key.
		tabPages = new LinkedHashMap();
		tabPages.put(0, new HotGameTab(this, 0, R.string.hot_game_list_tab_recommend));
		tabPages.put(1, new HotGameTab(this, 1, R.string.hot_game_list_tab_hot));
		tabPages.put(2, new HotGameTab(this, 2, R.string.hot_game_list_tab_new));

		this.pagerAdapter = new HotGamePagerAdapter(this);
		this.viewPager = ((ViewPager) findViewById(R.id.hot_game_list_pager));
		this.viewPager.setAdapter(this.pagerAdapter);
		this.tabIndicator = ((TabPageIndicator) findViewById(R.id.hot_game_indicator));
		this.tabIndicator.setViewPager(this.viewPager);
		this.tabIndicator.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onPageSelected(int index) {
		View view = ((HotGameTab) this.tabPages.get(index)).view;
		if ((view != null) && (view instanceof BaseContainerLayout)) {
			updateView((BaseContainerLayout) view, index);
			((BaseContainerLayout) view).flushView(index);
		}
	}

	@Override
	public void onPageScrolled(int index, float offset, int offsetDelta) {
	}

	@Override
	public void onPageScrollStateChanged(int index) {
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive while finishing skip both the superclass and the forwarding.
		if (!isFinishing()) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 111:
			case 112:
			case 113:
			case 114:
			case 3001:
			case 3002:
			case 4201:
			case 4202:
			case 4203:
			case 4204:
			case 4205:
			case 4206:
			case 4207:
			case 4208:
			case 4209:
			case 4211:
			case 4213:
			case 4214:
			case 4215:
			case 4216:
			case 4221:
			case 4222:
			case 4223:
			case 4224:
			case 4225:
				flushCurrentPage(msg);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_game_list_frame);
		// Must be set before any page is selected, because updateView reads its task mark manager.
		this.appModule = ((GameApplication) this.application).getAppModule();

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.hot_game_list));

		initTabs();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the index that onSaveInstanceState wrote under the same key.
		this.currentIndex = savedInstanceState.getInt("view_pager_current_index");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("view_pager_current_index", this.viewPager.getCurrentItem());
	}

}
