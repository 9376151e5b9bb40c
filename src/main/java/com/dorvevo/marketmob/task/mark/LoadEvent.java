package com.dorvevo.marketmob.task.mark;

/**
 * 任务标记：标识一个后台任务，并记录它的执行状态（0 完成，1 执行中，2 失败）。
 * 作为运行中任务表的键，同类的标记视为同一任务；带参数的标记需覆盖 equals/hashCode。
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
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public String toString() {
		return "state=" + state;
	}
}
