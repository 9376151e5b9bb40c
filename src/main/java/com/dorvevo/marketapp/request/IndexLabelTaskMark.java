package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 按类型和关键字搜索说说（qt=1503）。
 */
public class IndexLabelTaskMark extends PagedTaskMark {
	private int index;
	private String label;

	public IndexLabelTaskMark(int index, String label) {
		this.index = index;
		this.label = label;
	}

	public int getIndex() {
		return index;
	}

	public String getLabel() {
		return label;
	}
}
