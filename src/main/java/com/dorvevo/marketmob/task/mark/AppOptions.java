package com.dorvevo.marketmob.task.mark;

/**
 * 带“是否需要更新”选项的任务标记。
 */
public class AppOptions extends LoadEvent {
	private boolean needUpdate;

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
}
