package com.dorvevo.marketmob.model;

/**
 * 分页信息（服务端 pinfo）：rn 记录总数，ps 每页条数，pi 当前页码，pn 总页数。
 * 尚未加载时页码为 0，下一页为 1。
 */
public class PagingInfo {
	private int page;
	private int pageSize = 20;
	private int pageIndex;
	private int maxPage;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	// 下一次请求的页码
	public int getNextCount() {
		return pageIndex + 1;
	}

	// 已加载过且当前页已是最后一页
	public boolean isLastPage() {
		return pageIndex > 0 && pageIndex >= maxPage;
	}
}
