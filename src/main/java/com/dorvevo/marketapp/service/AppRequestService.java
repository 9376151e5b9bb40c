package com.dorvevo.marketapp.service;

import com.dorvevo.marketmob.service.http.RequestConfig;

import java.util.List;

public abstract interface AppRequestService {
	public abstract RequestConfig getHomeRequest();

	public abstract RequestConfig getCategoryRequest(int flag, int type);

	public abstract RequestConfig getSearchRequest(int searchType, String keyword, int pageIndex, int pageSize);

	public abstract RequestConfig getDetailRequest(long id);

	public abstract RequestConfig getRatingRequest(long id, double rating, String title, String content);

	public abstract RequestConfig getCommentRequest(long id, int count);

	public abstract RequestConfig getPageRequest(long id, int pageIndex, int pageSize);

	public abstract RequestConfig getTypedPageRequest(long id, int type, int pageIndex, int pageSize);

	public abstract RequestConfig getSortedPageRequest(long id, int type, int sort, int pageIndex, int pageSize);

	public abstract RequestConfig getNamedPageRequest(long id, int type, String name);

	public abstract RequestConfig getDeveloperRequest(long flag, String name, int pageIndex, int pageSize);

	public abstract RequestConfig getSummaryRequest(String packageName, int versionCode);

	public abstract RequestConfig getPagedNameRequest(String name, int pageIndex, int pageSize);

	public abstract RequestConfig getKeywordRequest(String keyword, int type, String value);

	public abstract RequestConfig getSubmitRequest(List items);

	public abstract RequestConfig getConfigRequest();

	public abstract RequestConfig getSearchPageRequest(int searchType, String keyword, int pageIndex, int pageSize);

	public abstract RequestConfig getRemoveRequest(long id);

	public abstract RequestConfig getSubPageRequest(long id, int type, int pageIndex, int pageSize);

	public abstract RequestConfig getTagCountRequest(String keyword, int limit);

	public abstract RequestConfig getUpdateRequest(long id);

	public abstract RequestConfig getFeaturePageRequest(long id, int type, int pageIndex, int pageSize);

	public abstract RequestConfig getCountRequest(long id);
}
