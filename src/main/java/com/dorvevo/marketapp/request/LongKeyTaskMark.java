package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 一个应用的评论列表（qt=1202）。
 */
public class LongKeyTaskMark extends PagedTaskMark {
	private long id;

	public LongKeyTaskMark(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
