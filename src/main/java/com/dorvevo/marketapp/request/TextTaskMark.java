package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 同一开发者的应用列表（qt=1103），以开发者名区分。
 */
public class TextTaskMark extends PagedTaskMark {
	private String text;

	public TextTaskMark(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
