package com.dorvevo.marketapp.service;

import com.dorvevo.marketmob.service.http.RequestConfig;

import java.util.List;

public abstract interface AppRequestService {
	public abstract RequestConfig buildCategoryList();

	public abstract RequestConfig buildTopList(int flag, int type);

	public abstract RequestConfig buildSearchByKey(int searchType, String keyword, int pageIndex, int pageSize);

	public abstract RequestConfig buildItemDetail(long id);

	public abstract RequestConfig buildSubmitScore(long id, double rating, String title, String content);

	public abstract RequestConfig buildPopupRequest(long id, int count);

	public abstract RequestConfig buildCommentList(long id, int pageIndex, int pageSize);

	public abstract RequestConfig buildRelatedApps(long id, int type, int pageIndex, int pageSize);

	public abstract RequestConfig buildAppList(long id, int type, int sort, int pageIndex, int pageSize);

	public abstract RequestConfig buildSubmitComment(long id, int type, String name);

	public abstract RequestConfig buildSearchByName(long flag, String name, int pageIndex, int pageSize);

	public abstract RequestConfig buildUpdateCheck(String packageName, int versionCode);

	public abstract RequestConfig buildRawQuery(String name, int pageIndex, int pageSize);

	public abstract RequestConfig buildRunReport(String keyword, int type, String value);

	public abstract RequestConfig buildReport(List items);

	public abstract RequestConfig buildRecommendCategories();

	public abstract RequestConfig buildKeywordSearch(int searchType, String keyword, int pageIndex, int pageSize);

	public abstract RequestConfig buildAppInfo(long id);

	public abstract RequestConfig buildPopupList(long id, int type, int pageIndex, int pageSize);

	public abstract RequestConfig buildSuggest(String keyword, int limit);

	public abstract RequestConfig buildAppVersion(long id);

	public abstract RequestConfig buildPopupBanner(long id, int type, int pageIndex, int pageSize);

	public abstract RequestConfig buildAppSummary(long id);
}
