package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 搜索联想词（qt=1502），以输入的关键字区分。
 */
public class NameKeyTaskMark extends PagedTaskMark {
	private String pname;

	public NameKeyTaskMark(String pname) {
		this.pname = pname;
	}

	public String getPname() {
		return pname;
	}
}
