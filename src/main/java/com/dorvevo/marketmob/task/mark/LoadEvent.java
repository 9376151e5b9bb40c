package com.dorvevo.marketmob.task.mark;

/**
 * 任务标记：标识一个后台任务，并记录它的执行状态（0 完成，1 执行中，2 失败）。
 * 作为运行中任务表的键：默认同一实例为同一任务，按内容区分的标记覆盖 equals/hashCode。
 */
public class LoadEvent {
	private int state;

	public int getStatus() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "state=" + state;
	}
}
