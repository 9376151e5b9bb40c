package com.dorvevo.gamepho.ui.search;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SearchPagerAdapter extends PagerAdapter {
	final SearchPage page;

	SearchPagerAdapter(SearchPage aPage) {
		page = aPage;
	}

	public int getCount() {
		return page.tabs.size();
	}

	public CharSequence getPageTitle(int arg0) {
		TabInfo localTabInfo = (TabInfo) page.tabs.get(Integer.valueOf(arg0));
		CharSequence localObject = null;
		if (localTabInfo != null)
			localObject = localTabInfo.title;
		return localObject;
	}

	public Object instantiateItem(ViewGroup arg0, int arg1) {
		TabInfo localTabInfo = (TabInfo) page.tabs.get(Integer.valueOf(arg1));
		View localObject = null;
		if (localTabInfo != null) {
			if (localTabInfo.view == null) {
				SearchListPage localListPage0;
				SearchGridPage localGridPage;
				switch (localTabInfo.type) {
				case 0: {
					localListPage0 = new SearchListPage(page.getContext());
					page.loadTab(localListPage0, localTabInfo.type);
					localTabInfo.view = localListPage0;
					localTabInfo.view.setTag(Integer.valueOf(localTabInfo.type));
					break;
				}
				case 1: {
					localGridPage = new SearchGridPage(page.getContext());
					page.loadTab(localGridPage, localTabInfo.type);
					localTabInfo.view = localGridPage;
					localTabInfo.view.setTag(Integer.valueOf(localTabInfo.type));
					break;
				}
				}
			}
			arg0.addView(localTabInfo.view);
			localObject = localTabInfo.view;
		}
		return localObject;
	}

	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		TabInfo localTabInfo = (TabInfo) page.tabs.get(arg1);
		if (localTabInfo != null) {
			arg0.removeView(localTabInfo.view);
		}
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

}
