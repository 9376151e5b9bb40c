package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.TaskMark;

/**
 * 对一个应用提交评价（qt=1405）。
 */
public class CommitBadnessTaskMark extends TaskMark {
	private long id;

	public CommitBadnessTaskMark(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	// 每次请求新建标记：同一应用的标记视为同一任务
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CommitBadnessTaskMark))
			return false;
		CommitBadnessTaskMark other = (CommitBadnessTaskMark) obj;
		return id == other.id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
