/*
 * Supplies SearchPage's tab views to its ViewPager, reading the tab count, titles and cached views
 * from the page's tabs map. Each tab view is created once, loaded through SearchPage.loadTab, kept
 * in its TabInfo and added again whenever the pager needs it.
 */
package com.dorvevo.gamepho.ui.search;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SearchPagerAdapter extends PagerAdapter {
	final SearchPage page;

	SearchPagerAdapter(SearchPage searchPage) {
		page = searchPage;
	}

	public int getCount() {
		// Equals the number of TabInfo entries, which SearchPage sets up as two.
		return page.tabs.size();
	}

	public CharSequence getPageTitle(int position) {
		TabInfo tabInfo = (TabInfo) page.tabs.get(Integer.valueOf(position));
		CharSequence result = null;
		if (tabInfo != null)
			result = tabInfo.title;
		return result;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		TabInfo tabInfo = (TabInfo) page.tabs.get(Integer.valueOf(position));
		View result = null;
		if (tabInfo != null) {
			// A view is created only on first use; later calls reuse the cached view, so its
			// loaded state survives being paged out.
			if (tabInfo.view == null) {
				SearchListPage listPage;
				SearchGridPage gridPage;
				switch (tabInfo.type) {
				case 0: {
					listPage = new SearchListPage(page.getContext());
					// loadTab binds the new page to the current search before the page is cached
					// and shown.
					page.loadTab(listPage, tabInfo.type);
					tabInfo.view = listPage;
					tabInfo.view.setTag(Integer.valueOf(tabInfo.type));
					break;
				}
				case 1: {
					gridPage = new SearchGridPage(page.getContext());
					page.loadTab(gridPage, tabInfo.type);
					tabInfo.view = gridPage;
					tabInfo.view.setTag(Integer.valueOf(tabInfo.type));
					break;
				}
				}
			}
			container.addView(tabInfo.view);
			result = tabInfo.view;
		}
		return result;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		TabInfo tabInfo = (TabInfo) page.tabs.get(position);
		if (tabInfo != null) {
			// Only detaches the view; TabInfo keeps it for the next instantiateItem.
			container.removeView(tabInfo.view);
		}
	}

	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the view itself, so an identity check matches each page object
		// to its view.
		return view == obj;
	}

}
