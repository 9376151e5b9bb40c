package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 按来源和关键字搜索应用（qt=1500）。
 */
public class CodeLabelTaskMark extends PagedTaskMark {
	private int code;
	private String label;

	public CodeLabelTaskMark(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
