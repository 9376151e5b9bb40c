package com.dorvevo.marketmob.model;

import java.util.List;

/**
 * 一页数据和它的分页信息。
 */
public class PagedResult {
	private List data;
	private PagingInfo paging;

	public PagedResult(List data, PagingInfo paging) {
		this.data = data;
		this.paging = paging;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	public PagingInfo getPaging() {
		return paging;
	}
}
