/*
 * Supplies the category browse frame's tab pages to a ViewPager, reading the count, titles and
 * tabs from the frame's page map. Each tab's list view is built once on first use, kept on the tab
 * and re-added on later instantiation. The type 0 tab binds its task mark as soon as it is built.
 * Types 1 and 2 load data through frame.loadTabData only when the frame's pager index equals their
 * type at that moment.
 */
package com.dorvevo.gamepho.frame;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class CateTabPagerAdapter extends PagerAdapter { // 分类浏览页面的Adapter
    final CateAppBrowseFrame frame;

    CateTabPagerAdapter(CateAppBrowseFrame frame) {
        super();
        this.frame = frame;
    }

    public int getCount() {
        return frame.pageMap.size();
    }

    public CharSequence getPageTitle(int position) {
        // A position with no tab gives a null title rather than an exception.
        CateTab cateTab = (CateTab) frame.pageMap.get(position);
        return cateTab != null ? cateTab.title : null;
    }

    public Object instantiateItem(ViewGroup viewGroup, int position) {
        CateTab cateTab = (CateTab) frame.pageMap.get(position);
        if (cateTab != null) {
            // A view is created only when the tab has none, so a page removed by destroyItem comes
            // back as the same view object.
            if (cateTab.view == null) {
                CateAppListView cateAppListView;
                CateAppListView listView;
                switch (cateTab.tabType) {
                    case 0:
                        cateAppListView = new CateAppListView(frame, frame);
                        cateAppListView.bindTaskMark(frame.appModule.getTaskMarkManager().getAppListTaskMark(frame.categoryId, 1, 2));
                        cateTab.view = cateAppListView;
                        cateTab.view.setTag(cateTab.tabType);
                        break;
                    case 1:
                        listView = new CateAppListView(frame, frame);
                        // Example: with pagerIndex 1, the type 1 list loads as it is built, while
                        // the type 2 list is built with no request made for it here.
                        if (frame.pagerIndex == 1) {
                            frame.loadTabData(listView, 1);
                        }
                        cateTab.view = listView;
                        cateTab.view.setTag(cateTab.tabType);
                        break;
                    case 2:
                        listView = new CateAppListView(frame, frame);
                        if (frame.pagerIndex == 2) {
                            frame.loadTabData(listView, 2);
                        }
                        cateTab.view = listView;
                        cateTab.view.setTag(cateTab.tabType);
                        break;
                }
            }
            // The view itself is returned as the page key, which is what the identity check in
            // isViewFromObject expects.
            viewGroup.addView(cateTab.view);
            return  cateTab.view;
        }
        return null;
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        CateTab view = (CateTab) frame.pageMap.get(position);
        if (view != null) {
            // Only detaches the view; the tab keeps its reference, so the next instantiateItem
            // reuses it.
            viewGroup.removeView(view.view);
        }
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
