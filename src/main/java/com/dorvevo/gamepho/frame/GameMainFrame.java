/*
 * Main screen with three swipeable tabs (category, recommend, discuss). The tabs are kept in a map
 * keyed by pager position, shown through a ViewPager and tab indicator, and the screen opens on
 * tab 1. Selecting a page binds a task mark to the category or discuss page and then flushes the
 * page with its index. A fixed set of message codes is forwarded to the current page's flushView,
 * and code 2010 goes to onAppInstalled. Back exits only on a second press within ten seconds. The
 * login menu item switches between login and logout depending on whether a session id exists.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.gamepho.ui.adapter.CategoryGridPage;
import com.dorvevo.gamepho.ui.discuss.DiscussPage;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.view.TabPageIndicator;

import java.util.LinkedHashMap;

public class GameMainFrame extends MMarketActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private GameMainPagerAdapter pagerAdapter;
	/**
	 * Maps Integer position to GameMainTab. The keys 0, 1 and 2 must equal pager positions,
	 * because onPageSelected and flushCurrentPage both look tabs up by position.
	 */
	LinkedHashMap tabPages;
	/**
	 * Written only by onRestoreInstanceState; it stays -1 until a saved state is restored.
	 */
	int currentIndex = -1;
	/**
	 * Number of back presses within the current ten-second window.
	 */
	private int backPressCount;
	/**
	 * Time of the last back press in milliseconds; 0 means no press yet.
	 */
	private long lastBackTime = 0;
	AppModule appModule;

	/**
	 * flag is the tab index. Tab 0 binds the category task mark and tab 2 binds the default task
	 * mark. Tab 1 is flushed with flag 1 directly. onPageSelected flushes the view again after
	 * this.
	 */
	void updateView(BaseContainerLayout layout, int flag) {
		switch (flag) {
		case 0:
			((CategoryGridPage) layout).bindTaskMark(appModule.getTaskMarkManager().getCategoryTaskMark());
			break;
		case 1:
			layout.flushView(flag);
			break;
		case 2:
			((DiscussPage) layout).bindTaskMark(appModule.getTaskMarkManager().getDefaultTaskMark());
			break;
		}
	}

	private void flushCurrentPage(Message msg) {
		// A tab whose view is null or not a BaseContainerLayout is skipped. msg.what becomes the
		// flush flag.
		View view = ((GameMainTab) tabPages.get(viewPager.getCurrentItem())).view;

		if ((view != null) && (view instanceof BaseContainerLayout)) {
			((BaseContainerLayout) view).flushView(msg.what);
		}
	}

	private void initTabs() {
		tabPages = new LinkedHashMap();
		tabPages.put(0, new GameMainTab(this, 0, R.string.category));
		tabPages.put(1, new GameMainTab(this, 1, R.string.recommend));
		tabPages.put(2, new GameMainTab(this, 2, R.string.main_tab_discuss));

		this.pagerAdapter = new GameMainPagerAdapter(this);
		this.viewPager = ((ViewPager) findViewById(R.id.mmarket_pager));
		this.viewPager.setAdapter(this.pagerAdapter);
		this.tabIndicator = ((TabPageIndicator) findViewById(R.id.mmarket_indicator));
		this.tabIndicator.setViewPager(this.viewPager);
		this.tabIndicator.setOnPageChangeListener(this);
		// Set after the indicator is attached to the pager, so the recommend tab is the one
		// selected at launch.
		this.viewPager.setCurrentItem(1);
	}

	private void handleBackPress() {
		// Example: a press at 0 ms sets the count to 1 and shows the tip. A press at 4000 ms makes
		// the count 2 and finishes. A press at 12000 ms instead (more than 10000 after 0) resets
		// the count to 1 and shows the tip again.
		long now = System.currentTimeMillis();
		if ((this.lastBackTime != 0L) && (now - this.lastBackTime <= 10000L))
			this.backPressCount += 1;
		else
			this.backPressCount = 1;
		this.lastBackTime = now;
		if (this.backPressCount == 1)
			Toast.makeText(this, R.string.back_exit_tip, 100).show();
		else
			finish();
	}

	private void sendRefreshMessage() {
		Message msg = Message.obtain();
		// The current page is flushed with flag -49. onContentRefresh uses this path.
		msg.what = -49;
		flushCurrentPage(msg);
	}

	@Override
	public void onPageSelected(int index) {
		View view = ((GameMainTab) this.tabPages.get(index)).view;
		if ((view != null) && (view instanceof BaseContainerLayout)) {
			updateView((BaseContainerLayout) view, index);
			((BaseContainerLayout) view).flushView(index);
		}
	}

	@Override
	public void onPageScrolled(int index, float offset, int offsetDelta) {
	}

	@Override
	public boolean interceptKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled. The menu key goes to handleKeyDown, and other keys
		// go to the superclass.
		boolean invoked = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			handleBackPress();
		else if (keyCode == KeyEvent.KEYCODE_MENU)
			invoked = super.handleKeyDown(keyCode, event);
		else
			invoked = super.interceptKeyDown(keyCode, event);
		return invoked;
	}

	@Override
	public void onPageScrollStateChanged(int index) {
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the activity is finishing, messages are dropped entirely, including the superclass
		// handling.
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
			case 2010:
				onAppInstalled(msg);
				break;
			}
		}
	}

	@Override
	protected void onContentRefresh() {
		super.onContentRefresh();
		sendRefreshMessage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mmarket_main_activity);
		appModule = ((GameApplication) this.application).getAppModule();
		initTabs();
		// 启动时检查载入背景图 (qt=1604)：有新图就下载到文件缓存 loading_bg
		((UserTaskModule) this.application.getStatisticsReporter()).checkLoadingBg((GameApplication) this.application,
				((TaskMarkFactory) this.application.getAppInfoProvider()).getLoadingBgMark());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.game_main, menu);
		menu.findItem(R.id.game_menu_login_or_regist).setIcon(R.drawable.ic_menu_login);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the items handled here. Unlisted items take the superclass result.
		boolean invoked = true;
		switch (item.getItemId()) {
		default:
			invoked = super.onOptionsItemSelected(item);
			break;
		case R.id.game_menu_login_or_regist:
			checkLoginAndProceed();
			break;
		case R.id.configMenuItem:
			openSettings();
			break;
		case R.id.softUpdateMenuItem:
			refreshAppState();
			break;
		case R.id.shareMenuItem:
			shareApp();
			break;
		case R.id.aboutMenuItem:
			showAboutDialog();
			break;
		case R.id.feedbackMenuItem:
			openFeedback();
			break;
		}
		return invoked;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem loginOrRegistMenu = menu.findItem(R.id.game_menu_login_or_regist);

		UserPrefs up = (UserPrefs) ((GameApplication) this.application).getPrefsHolder();
		// A null session id means no one is logged in, so the item offers login or registration;
		// otherwise it offers logout.
		if (up.getSid() == null)
			loginOrRegistMenu.setTitle(R.string.account_login_or_regist);
		else {
			loginOrRegistMenu.setTitle(R.string.account_logout);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the index that onSaveInstanceState stored under the same key.
		this.currentIndex = savedInstanceState.getInt("view_pager_current_index");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pager's live position rather than currentIndex.
		outState.putInt("view_pager_current_index", this.viewPager.getCurrentItem());
	}
}
