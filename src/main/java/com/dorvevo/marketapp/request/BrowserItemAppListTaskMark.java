package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 浏览条目的资源地址对应的应用列表。
 */
public class BrowserItemAppListTaskMark extends PagedTaskMark {
	private int showType;
	private String resUri;

	public BrowserItemAppListTaskMark(int showType, String resUri) {
		this.showType = showType;
		this.resUri = resUri;
	}

	public int getShowType() {
		return showType;
	}

	public String getResUri() {
		return resUri;
	}
}
