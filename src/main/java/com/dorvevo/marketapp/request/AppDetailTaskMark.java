package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.TaskMark;

/**
 * 一个应用的详情（qt=1200）。
 */
public class AppDetailTaskMark extends TaskMark {
	private long id;

	public AppDetailTaskMark(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	// 每次请求新建标记：同一应用的标记视为同一任务
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AppDetailTaskMark))
			return false;
		AppDetailTaskMark other = (AppDetailTaskMark) obj;
		return id == other.id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
