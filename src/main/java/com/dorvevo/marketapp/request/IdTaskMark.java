package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.TaskMark;

/**
 * 一个应用的权限列表（qt=1203）。
 */
public class IdTaskMark extends TaskMark {
	private long id;

	public IdTaskMark(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	// 每次请求新建标记：同一应用的标记视为同一任务
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IdTaskMark))
			return false;
		IdTaskMark other = (IdTaskMark) obj;
		return id == other.id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
