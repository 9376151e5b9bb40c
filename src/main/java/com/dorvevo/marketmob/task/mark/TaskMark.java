package com.dorvevo.marketmob.task.mark;

import com.dorvevo.marketmob.item.type.ItemType;
import com.dorvevo.marketmob.model.PagingInfo;

/**
 * 列表数据的任务标记：同时是数据项缓存的键，并记录已加载到的分页位置。
 * 分页信息为空表示数据不分页，已全部加载。
 */
public class TaskMark extends LoadEvent implements ItemType {
	private PagingInfo pagingInfo = new PagingInfo();

	public PagingInfo getPagingInfo() {
		return pagingInfo;
	}

	public void setPagingInfo(PagingInfo pagingInfo) {
		this.pagingInfo = pagingInfo;
	}

	public boolean isLoadEnd() {
		return pagingInfo == null || pagingInfo.isLastPage();
	}

	// 回到第一页之前
	public void reset() {
		pagingInfo = new PagingInfo();
		setState(0);
	}
}
