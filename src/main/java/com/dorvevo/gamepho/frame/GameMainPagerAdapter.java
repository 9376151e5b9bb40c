/*
 * Feeds the game main frame's tabs to a ViewPager, choosing a category grid, a game entry grid or
 * a discussion page by each tab's type. Pages are created lazily once and stored on their
 * GameMainTab, so later instantiations re-add the same view. The entry grid binds its advertise
 * task mark right away. The category and discussion pages are filled through frame.updateView only
 * when their type equals the frame's current index at creation.
 */
package com.dorvevo.gamepho.frame;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.ui.adapter.CategoryGridPage;
import com.dorvevo.gamepho.ui.adapter.GameEntryGridPage;
import com.dorvevo.gamepho.ui.discuss.DiscussPage;
import com.dorvevo.marketui.BaseContainerLayout;

class GameMainPagerAdapter extends PagerAdapter {// 游戏页面Adapter
    final GameMainFrame frame;

    GameMainPagerAdapter(GameMainFrame frame) {
        super();
        this.frame = frame;
    }

    public int getCount() {
        return frame.tabPages.size();
    }

    public CharSequence getPageTitle(int position) {
    	// A position with no tab gives a null title.
    	GameMainTab gameMainTab = (GameMainTab) frame.tabPages.get(position);
        return gameMainTab != null ? gameMainTab.title : null;
    }

    public Object instantiateItem(ViewGroup viewGroup, int position) {
    	GameMainTab gameMainTab = (GameMainTab) frame.tabPages.get(position);
        if (gameMainTab != null) {
            // Building only when the tab holds no view keeps one page instance per tab across
            // destroy and re-instantiate cycles.
            if (gameMainTab.view == null) {
                View gameEntryGridPage;
                switch (gameMainTab.tabType) {
                    case 0:
                        gameEntryGridPage = new CategoryGridPage(frame);
                        // Example: with currentIndex 0 the category grid is updated as it is
                        // built; if the frame starts on index 2, only the discussion page is
                        // updated here.
                        if (frame.currentIndex == 0) {
                            frame.updateView((BaseContainerLayout) gameEntryGridPage, frame.currentIndex);
                        }
                        gameMainTab.view =  (View) gameEntryGridPage;
                        // The tag stores the tab type on the view, so a holder of just the view
                        // can tell which tab it belongs to.
                        gameMainTab.view.setTag(0);
                        break;
                    case 1:
                        gameEntryGridPage = new GameEntryGridPage(frame);
                        ((GameEntryGridPage) gameEntryGridPage).bindTaskMark(frame.appModule.getTaskMarkManager().getAppAdvertiseTaskMark(-49L, 1));
                        gameMainTab.view =  (View) gameEntryGridPage;
                        gameMainTab.view.setTag(1);
                        break;
                    case 2:
                        gameEntryGridPage = new DiscussPage(frame);
                        if (frame.currentIndex == 2) {
                            frame.updateView((BaseContainerLayout) gameEntryGridPage, frame.currentIndex);
                        }
                        gameMainTab.view = (View) gameEntryGridPage;
                        gameMainTab.view.setTag(2);
                        break;
                }
            }
            // The view doubles as the page key returned to the pager, matching the identity check
            // in isViewFromObject.
            viewGroup.addView(gameMainTab.view);
            return  gameMainTab.view;
        }
        return null;
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
    	GameMainTab gameMainTab = (GameMainTab) frame.tabPages.get(position);
        if (gameMainTab != null) {
            // Detaches the view only; it stays cached on the tab for reuse.
            viewGroup.removeView(gameMainTab.view);
        }
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
