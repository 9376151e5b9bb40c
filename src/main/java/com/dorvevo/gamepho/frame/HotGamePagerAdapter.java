/*
 * Feeds the hot game frame's three tabs to a ViewPager; each tab is a resource grid built from its
 * own query string, and the three strings differ only in the sort parameter. Views are created
 * once per tab, kept on the HotGameTab and re-added on later instantiation. The first tab binds a
 * browser item task mark with the same query at creation. The other two are filled through
 * frame.updateView only when the frame's current index matches them at that moment.
 */
package com.dorvevo.gamepho.frame;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.ui.browser.ResourceGridFragment;

class HotGamePagerAdapter extends PagerAdapter {// 热门游戏页面Adapter
    final HotGameFrame frame;

    HotGamePagerAdapter(HotGameFrame frame) {
        super();
        this.frame = frame;
    }

	public int getCount() {// 获取pager数量
        return frame.tabPages.size();
    }

    public CharSequence getPageTitle(int position) {
    	HotGameTab hotGameTab = (HotGameTab) frame.tabPages.get(position);
        // A position with no tab gives a null title.
        return hotGameTab != null ? hotGameTab.title : null;
    }

    public Object instantiateItem(ViewGroup viewGroup, int position) {
    	HotGameTab hotGameTab = (HotGameTab) frame.tabPages.get(position);
        if (hotGameTab != null) {
            if (hotGameTab.view == null) {
                ResourceGridFragment resourceGridFragment;
                switch (hotGameTab.tabType) {
                    case 0:
                        // The same query string goes to both the grid and its task mark for this
                        // tab.
                        resourceGridFragment = new ResourceGridFragment(frame, "qt=1100&source=48&sort=1");
                        resourceGridFragment.bindTaskMark(frame.appModule.getTaskMarkManager().getBrowserItemAppListTaskMark(1, "qt=1100&source=48&sort=1"));
                        hotGameTab.view =  resourceGridFragment;
                        hotGameTab.view.setTag(hotGameTab.tabType);
                        break;
                    case 1:
                        resourceGridFragment = new  ResourceGridFragment(frame, "qt=1100&source=48&sort=3");
                        // Example: with currentIndex 1 the second tab is updated as it is built
                        // and the third is not; the literal index passed to updateView matches the
                        // one checked.
                        if (frame.currentIndex == 1) {
                        	frame.updateView(resourceGridFragment, 1);
                        }
                        hotGameTab.view = resourceGridFragment;
                        hotGameTab.view.setTag(hotGameTab.tabType);
                        break;
                    case 2:
                        resourceGridFragment = new  ResourceGridFragment(frame, "qt=1100&source=48&sort=2");
                        if (frame.currentIndex == 2) {
                        	frame.updateView(resourceGridFragment, 2);
                        }
                        hotGameTab.view =  resourceGridFragment;
                        hotGameTab.view.setTag(hotGameTab.tabType);
                        break;
                }
            }
            // The view is the page key handed back to the pager, matching the identity test in
            // isViewFromObject.
            viewGroup.addView(hotGameTab.view);
            return hotGameTab.view;
        }
        return null;
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
    	HotGameTab hotGameTab = (HotGameTab) frame.tabPages.get(position);
        if (hotGameTab != null) {
            // Detaches only; the grid stays on the tab and is re-added as-is next time.
            viewGroup.removeView(hotGameTab.view);
        }
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
