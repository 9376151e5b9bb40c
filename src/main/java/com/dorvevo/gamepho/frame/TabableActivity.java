/*
 * Base activity that shows one tab view at a time inside the fl_content frame, creating views on
 * demand through the subclass and caching them by tab id. Clicks map to tab ids through getTabId.
 * switchTab swaps the shown view, calling onViewRemove on the old container, flushView on a reused
 * one and then onViewAttach, and it fires the leave and enter hooks and an analytics event. One of
 * the setContentView overloads must run first, because only they set contentLayout, and on destroy
 * every cached container gets onViewDestory.
 */
package com.dorvevo.gamepho.frame;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketmob.analytics.AnalyticsHelper;
import com.dorvevo.marketui.BaseContainerLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class TabableActivity extends MMarketActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    /**
     * Keys are tab ids; switchTab caches a new view only for an id already present as a key, and a
     * null value means the view must be rebuilt.
     */
    private LinkedHashMap tabViews;
    /**
     * Starts at -9999, the id onClick ignores, so the first onTabLeave call receives -9999.
     */
    private int currentTabId = -9999;
    protected FrameLayout contentLayout;

    public TabableActivity() {
        this.tabViews = new LinkedHashMap();
    }

    protected void cacheTabView(int tabId, View view) {
        this.tabViews.put(tabId, view);
    }

    protected abstract View createTabView(int tabId);

    protected final void clearTabView(int tabId) {
        // Keeps the id as a key with a null view, so the next switchTab rebuilds that view and
        // caches it again.
        this.tabViews.put(tabId, null);
    }

    /**
     * Returns the first child of contentLayout, or null before a layout is set or while the frame
     * is empty.
     */
    public View getCurrentTabView() {
        View view;
        if (this.contentLayout == null) {
            view = null;
        } else if (this.contentLayout.getChildCount() <= 0) {
            view = null;
        } else {
            view = this.contentLayout.getChildAt(0);
        }

        return view;
    }

    protected abstract int getTabId(View view);

    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Null entries left by clearTabView are skipped, because null is never an instance of
        // BaseContainerLayout.
        Iterator iterator = this.tabViews.values().iterator();

        while (true) {
            View view;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                view = (View) iterator.next();
            } while (!(view instanceof BaseContainerLayout));

            ((BaseContainerLayout) view).onViewDestory();
        }
    }

    public void onClick(View view) {
        int tabId = this.getTabId(view);
        if (tabId != -9999) {
            this.switchTab(tabId);
        }

    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UserPrefs userPrefs = (UserPrefs) ((GameApplication) super.application).getPrefsHolder();
        this.sharedPreferences = userPrefs.getPrefs();
    }

    protected void onTabEnter(int tabId) {
    }

    protected void onTabLeave(int tabId) {
    }

    public int getCurrentTabId() {
        return this.currentTabId;
    }

    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        this.contentLayout = (FrameLayout) this.findViewById(R.id.fl_content);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.contentLayout = (FrameLayout) this.findViewById(R.id.fl_content);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.contentLayout = (FrameLayout) this.findViewById(R.id.fl_content);
    }

    protected final void switchTab(int tabId) {
        // Example: after clearTabView(3), switchTab(3) creates a view and caches it because key 3
        // exists; a second switchTab(3) reuses it and calls flushView. An id never registered is
        // rebuilt on every switch and never flushed.
        View view = (View) this.tabViews.get(tabId);
        int newlyCreated = 0;
        if (view == null) {
            view = this.createTabView(tabId);
            if (view != null && this.tabViews.containsKey(tabId)) {
                this.cacheTabView(tabId, view);
            }

            newlyCreated = 1;
        }

        // If createTabView returns null, nothing changes: no hooks run and the current view stays.
        if (view != null) {
            // The leave and enter hooks and the analytics event fire even when the requested view
            // is already shown; only the swap itself is skipped.
            this.onTabLeave(this.currentTabId);
            View currentView = this.getCurrentTabView();
            if (currentView == null || currentView != view) {
                if (currentView instanceof BaseContainerLayout) {
                    ((BaseContainerLayout) currentView).onViewRemove();
                }

                this.onViewClicked(view);
                this.currentTabId = tabId;
                // Clearing first keeps a single child in the frame, which getCurrentTabView relies
                // on when it reads child 0.
                this.contentLayout.removeAllViews();
                this.contentLayout.addView(view);
                if (view instanceof BaseContainerLayout) {
                    // a cached view is refreshed before it is shown again
                    if (newlyCreated == 0) {
                        ((BaseContainerLayout) view).flushView(tabId);
                    }

                    ((BaseContainerLayout) view).onViewAttach();
                }
            }

            this.onTabEnter(tabId);
            if (view instanceof BaseContainerLayout) {
                AnalyticsHelper.logEvent(this, ((BaseContainerLayout) view).getAnalytecEventId());
            }
        }

    }
}
