/*
 * Hosts the search results as two swipeable tabs under a TabPageIndicator: a list of apps and a
 * grid of discussions. The tabs map, keyed by pager position, holds each tab's TabInfo and is
 * shared with SearchPagerAdapter, which creates tab views lazily and stores them there. search
 * records the key and type and reloads only the visible tab; the other tab picks up the new values
 * through onPageSelected when the user switches to it. loadTab is where each tab is matched to the
 * task mark for the current type and key.
 */
package com.dorvevo.gamepho.ui.search;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.request.AppRequestHandler;
import com.dorvevo.marketapp.request.CodeLabelTaskMark;
import com.dorvevo.marketapp.request.IndexLabelTaskMark;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.view.TabPageIndicator;

import java.util.LinkedHashMap;

public class SearchPage extends BaseContainerLayout implements
		ViewPager.OnPageChangeListener {

	/**
	 * These constants are both pager positions and keys in tabs, so the list is at position 0 and
	 * the grid at position 1.
	 */
	public final int listTabType = 0;
	public final int gridTabType = 1;

	private AppModule appModule;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private SearchPagerAdapter pagerAdapter;
	/**
	 * Entries are added in position order, and the adapter looks them up by position.
	 */
	LinkedHashMap tabs;
	private int searchType;
	private String searchKey;

	public SearchPage(Context context) {
		this(context, null);
	}

	public SearchPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(R.layout.search_page);
		appModule = ((GameApplication) imContext).getAppModule();
		searchKey = "";
		initTabs();
	}

	private void initTabs() {
		tabs = new LinkedHashMap();
		tabs.put(Integer.valueOf(listTabType),
				new TabInfo(this, listTabType, R.string.search_tab_list));
		tabs.put(Integer.valueOf(gridTabType),
				new TabInfo(this, gridTabType, R.string.search_tab_grid));
		pagerAdapter = new SearchPagerAdapter(this);
		pager = (ViewPager) findViewById(R.id.search_viewpager);
		pager.setAdapter(pagerAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.search_titles);
		// The indicator drives the pager and forwards page changes to this class, so tab switches
		// reach onPageSelected.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);
	}

	/**
	 * The task manager returns a mark for each type and key pair. Comparing it by identity with
	 * the page's dataKey skips rebinding when the page already shows that search.
	 */
	void loadTab(BaseContainerLayout containerLayout, int type) {
		switch (type) {
		case listTabType:
			SearchListPage listPage = (SearchListPage) containerLayout;
			CodeLabelTaskMark listMark = appModule.getTaskMarkManager()
					.getCodeLabelTaskMark(searchType, searchKey);
			if (listMark != listPage.dataKey) {
				appModule.getServiceHelper();
				// Cancels a task still running for this mark before the page is rebound to it.
				AppRequestHandler.cancelTask(listMark);
				// The search values are set before binding, so any request the page issues from
				// onLoadEvent uses the new type and key.
				listPage.setSearch(searchType, searchKey);
				listPage.bindTaskMark(listMark);
			}
			break;
		case gridTabType:
			SearchGridPage gridPage = (SearchGridPage) containerLayout;
			IndexLabelTaskMark gridMark = appModule.getTaskMarkManager()
					.getIndexLabelTaskMark(searchType, searchKey);
			if (gridMark != gridPage.dataKey) {
				appModule.getServiceHelper();
				AppRequestHandler.cancelTask(gridMark);
				gridPage.setSearch(searchType, searchKey);
				gridPage.bindTaskMark(gridMark);
			}
			break;
		}
	}

	public void onPageSelected(int position) {
		TabInfo tabInfo = (TabInfo) tabs.get(Integer.valueOf(position));
		View view = tabInfo.view;

		// The view is null until the adapter has instantiated the tab; in that case
		// instantiateItem runs loadTab itself.
		if (view != null && ((view instanceof BaseContainerLayout))) {
			loadTab((BaseContainerLayout) view, position);
			((BaseContainerLayout) view).flushView(position);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * The second argument is stored as the search type and is not used as a tab index; the tab
	 * that reloads is whichever one the pager shows.
	 */
	public void search(String key, int tabType) {
		searchKey = key;
		searchType = tabType;
		BaseContainerLayout containerLayout = (BaseContainerLayout) ((TabInfo) tabs
				.get(Integer.valueOf(pager.getCurrentItem()))).view;
		if (containerLayout != null
				&& ((containerLayout instanceof BaseContainerLayout))) {
			loadTab(containerLayout, pager.getCurrentItem());
		}
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void flushView(int startSession) {
		super.flushView(startSession);
		// Only the visible tab is refreshed along with this container.
		View view = ((TabInfo) tabs.get(Integer.valueOf(pager.getCurrentItem()))).view;
		if (view != null && (view instanceof BaseContainerLayout)) {
			((BaseContainerLayout) view).flushView(startSession);
		}
	}
}
