package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 可更新的应用列表（qt=1600）；updated 表示是否已检查过更新。
 */
public class SoftwareUpdateTaskMark extends PagedTaskMark {
	private boolean updated;

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}
}
