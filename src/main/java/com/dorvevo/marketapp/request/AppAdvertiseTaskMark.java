package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 广告位中的应用列表（qt=1701）：位置（分类）和广告类型。
 */
public class AppAdvertiseTaskMark extends PagedTaskMark {
	private long category;
	private int popType;

	public AppAdvertiseTaskMark(long category, int popType) {
		this.category = category;
		this.popType = popType;
	}

	public long getCategory() {
		return category;
	}

	public int getPopType() {
		return popType;
	}
}
