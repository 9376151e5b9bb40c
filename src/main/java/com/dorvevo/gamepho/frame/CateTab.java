/*
 * Holds one category browse tab: its type, its title loaded from a resource, and its view.
 */
package com.dorvevo.gamepho.frame;

import android.view.View;

final class CateTab {// 分类浏览页面tab数据
    final CateAppBrowseFrame frame;
	int tabType;
    String title;
    View view;

    public CateTab(CateAppBrowseFrame frame, int type, int resourceId) {
        this.frame = frame;
        this.tabType = type;
        this.title = frame.getResources().getString(resourceId);
        // No view exists yet, so the field starts null.
        this.view = null;
    }
}
