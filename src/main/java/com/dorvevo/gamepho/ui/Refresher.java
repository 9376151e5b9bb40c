package com.dorvevo.gamepho.ui;

/**
 * 页面显示时要刷新的内容 (CateAppListView.onViewAttach)。
 */
public interface Refresher {

	void refresh();
}
