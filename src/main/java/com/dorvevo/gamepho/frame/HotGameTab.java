/*
 * Holds one hot game tab's type, its title read once from a string resource, and its lazily
 * created page view, which starts null.
 */
package com.dorvevo.gamepho.frame;

import android.view.View;

final class HotGameTab {// 热门游戏Tab数据类
    final HotGameFrame frame;
	int tabType;
    String title;
    View view;

    public HotGameTab(HotGameFrame frame, int type, int resourceId) {
        this.frame = frame;
        this.tabType = type;
        this.title = frame.getResources().getString(resourceId);
        this.view = null;
    }
}
