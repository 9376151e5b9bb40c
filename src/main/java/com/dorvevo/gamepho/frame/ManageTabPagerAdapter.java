/*
 * Supplies the manage frame's two tabs to a ViewPager: a ManageListPage bound to the software
 * update task mark and an AppManageList. Each view is built on first instantiation, cached on its
 * ManageTab and re-added afterwards. The AppManageList is filled through frame.updateView only if
 * it is the frame's current index when created.
 */
package com.dorvevo.gamepho.frame;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.manage.AppManageList;
import com.dorvevo.gamepho.ui.manage.ManageListPage;

class ManageTabPagerAdapter extends PagerAdapter {// 管理页面Adapter
    final ManageAppFrame frame;

    ManageTabPagerAdapter(ManageAppFrame frame) {
        super();
        this.frame = frame;
    }

    public int getCount() {
        return frame.tabPages.size();
    }

    public CharSequence getPageTitle(int position) {
    	ManageTab manageTab = (ManageTab) frame.tabPages.get(position);
        // A position with no tab gives a null title.
        return manageTab != null ? manageTab.title : null;
    }

    public Object instantiateItem(ViewGroup viewGroup, int position) {
    	ManageTab manageTab = (ManageTab) frame.tabPages.get(position);
        if (manageTab != null) {
            if (manageTab.view == null) {
                View appManageList;
                switch (manageTab.tabType) {
                    case 0:
                        appManageList = new ManageListPage(frame);
                        ((ManageListPage) appManageList).bindTaskMark(((GameApplication) frame.application)
                                .getAppModule().getTaskMarkManager().getSoftwareUpdateTaskMark(false));
                        manageTab.view = appManageList;
                        manageTab.view.setTag(manageTab.tabType);
                        break;
                    case 1:
                        appManageList = new AppManageList(frame);
                        // Example: when the frame starts on index 1 the list is updated as it is
                        // created; starting on index 0 creates it without an update here.
                        if (frame.currentIndex == 1) {
                            frame.updateView(appManageList, frame.currentIndex);
                        }
                        manageTab.view = appManageList;
                        manageTab.view.setTag(manageTab.tabType);
                        break;
                }
            }
            // The view is returned as the page key, which isViewFromObject compares by identity.
            viewGroup.addView(manageTab.view);
            return manageTab.view;
        }
        return null;
    }

    public void destroyItem(ViewGroup viewGroup, int position,  Object obj) {
    	ManageTab manageTab = (ManageTab) frame.tabPages.get(position);
        if (manageTab != null) {
            // Detaches only; the view stays on the tab for the next instantiateItem.
            viewGroup.removeView(manageTab.view);
        }
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
