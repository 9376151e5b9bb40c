package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 广告栏列表（qt=1700）：分类和广告类型。
 */
public class BannerListTaskMark extends PagedTaskMark {
	private long categoryId;
	private int type;

	public BannerListTaskMark(long categoryId, int type) {
		this.categoryId = categoryId;
		this.type = type;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public int getType() {
		return type;
	}
}
