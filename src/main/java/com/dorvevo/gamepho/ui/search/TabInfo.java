/*
 * Describes one search page tab: its type, a title read from a string resource through the page's
 * resources, and a view that starts null.
 */
package com.dorvevo.gamepho.ui.search;

import android.view.View;

final class TabInfo {
	final SearchPage page;
	int type;
	String title;
	View view;

	public TabInfo(SearchPage page, int type, int titleId) {
		this.page = page;
		this.type = type;
		title = page.getResources().getString(titleId);
		view = null;
	}
}
