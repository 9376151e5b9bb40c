/*
 * Holds one manage-frame tab: its type, its title loaded from a resource, and its view.
 */
package com.dorvevo.gamepho.frame;

import android.view.View;

final class ManageTab { // 管理页面Tab数据类
    final ManageAppFrame frame;
	int tabType;
    String title;
    View view;

    public ManageTab(ManageAppFrame frame, int type, int resourceId) {
        this.frame = frame;
        this.tabType = type;
        // The title is looked up through the owning frame's resources when the tab is built.
        this.title = frame.getResources().getString(resourceId);
        this.view = null;
    }
}
