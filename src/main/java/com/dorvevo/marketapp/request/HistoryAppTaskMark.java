package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 与某个包名相关的应用列表。
 */
public class HistoryAppTaskMark extends PagedTaskMark {
	private String pname;

	public HistoryAppTaskMark(String pname) {
		this.pname = pname;
	}

	public String getPname() {
		return pname;
	}
}
