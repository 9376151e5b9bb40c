package com.dorvevo.marketmob.task.mark;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务标记：标识一个后台任务，并记录它的执行状态（0 完成，1 执行中，2 失败）。
 * 作为运行中任务表的键：默认同一实例为同一任务，按内容区分的标记覆盖 equals/hashCode。
 */
public class LoadEvent {
	private int state;
	// 随这个任务一起加载的标记（如分类列表刷新时的广告栏）
	private final List<LoadEvent> relatedMarks = new ArrayList<LoadEvent>();

	public int getStatus() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void addRelatedMark(LoadEvent mark) {
		relatedMarks.add(mark);
	}

	@Override
	public String toString() {
		return "state=" + state;
	}
}
