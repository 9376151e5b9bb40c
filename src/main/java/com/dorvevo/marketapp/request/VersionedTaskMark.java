package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.TaskMark;

/**
 * 单个应用的摘要：按包名和版本号（qt=1205），或按应用编号（qt=1204）。
 */
public class VersionedTaskMark extends TaskMark {
	private String label;
	private int type;
	private long id;

	public VersionedTaskMark(String label, int type) {
		this.label = label;
		this.type = type;
	}

	public VersionedTaskMark(long id) {
		this.id = id;
	}

	// 每次请求新建标记：参数相同的标记视为同一任务
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof VersionedTaskMark))
			return false;
		VersionedTaskMark other = (VersionedTaskMark) obj;
		return id == other.id && type == other.type && (label == null ? other.label == null : label.equals(other.label));
	}

	@Override
	public int hashCode() {
		return (int) id * 31 + type + (label == null ? 0 : label.hashCode());
	}
}
