package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 分类下的应用列表（qt=1101）：分类、排序方式和收费类型。
 */
public class AppListTaskMark extends PagedTaskMark {
	private long category;
	private int sortType;
	private int feeType;

	public AppListTaskMark(long category, int sortType, int feeType) {
		this.category = category;
		this.sortType = sortType;
		this.feeType = feeType;
	}

	public long getCategory() {
		return category;
	}

	public int getSortType() {
		return sortType;
	}

	public int getFeeType() {
		return feeType;
	}
}
