/*
 * Wraps one suggestion row as a SearchTag bean plus a type value that is compared against
 * TYPE_HISTORY or TYPE_HOT.
 */
package com.dorvevo.gamepho.ui.search;

import com.dorvevo.marketapp.bean.SearchTag;

/**
 * 联想词列表中子项的封装
 */
public class SuggestItem {
	/* 联想词提示子项的类型，0是搜索历史提示，1是热门关键词提示 */
	public static int TYPE_HISTORY = 0;
	public static int TYPE_HOT = 1;
	/**
	 * Starts at 0, equal to TYPE_HISTORY, until setType is called.
	 */
	private int type;
	/* 联想词子项的内容 */
	private SearchTag bean;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBean(SearchTag bean) {
		this.bean = bean;
	}

	public SearchTag getBean() {
		return bean;
	}
}
