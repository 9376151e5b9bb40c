package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.TaskMark;

/**
 * 对一个应用发表评论（qt=1403）。
 */
public class CommitCommentTaskMark extends TaskMark {
	private long id;

	public CommitCommentTaskMark(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	// 每次请求新建标记：同一应用的标记视为同一任务
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CommitCommentTaskMark))
			return false;
		CommitCommentTaskMark other = (CommitCommentTaskMark) obj;
		return id == other.id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
