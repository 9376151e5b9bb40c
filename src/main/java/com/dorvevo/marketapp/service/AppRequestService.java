/*
 * Declares one builder per server request, each turning its arguments into a RequestConfig:
 * categories, app and developer lists, search and suggestions, comments and reports, banners and
 * ads, app summaries and details, and update checks. Paged requests take a pageIndex and pageSize
 * pair, and requests about one app or position take a long id.
 */
package com.dorvevo.marketapp.service;

import com.dorvevo.marketmob.service.http.RequestConfig;

import java.util.List;

/**
 * In Java, interface members are already public and abstract, so those modifiers here change
 * nothing.
 */
public abstract interface AppRequestService {
	public abstract RequestConfig buildCategoryList();

	public abstract RequestConfig buildDiscussList(int pageIndex, int pageSize);

	/**
	 * The discussion search below takes the same four parameters, so a caller can switch between
	 * the two with identical arguments.
	 */
	public abstract RequestConfig buildSearchByKey(int searchType, String keyword, int pageIndex, int pageSize);

	public abstract RequestConfig buildPermissionList(long id);

	public abstract RequestConfig buildCommitComment(long id, double score, String content, String sdkname);

	public abstract RequestConfig buildBannerList(long id, int type);

	public abstract RequestConfig buildCommentList(long id, int pageIndex, int pageSize);

	public abstract RequestConfig buildRelatedApps(long id, int sortType, int pageIndex, int pageSize);

	public abstract RequestConfig buildAppList(long id, int sortType, int feeType, int pageIndex, int pageSize);

	public abstract RequestConfig buildCommitBadness(long id, int type, String content);

	public abstract RequestConfig buildDeveloperAppList(long id, String name, int pageIndex, int pageSize);

	/**
	 * Together with buildAppSummaryById, this gives two ways to request one app's summary: by
	 * package name plus version code, or by numeric id.
	 */
	public abstract RequestConfig buildAppSummaryByPackage(String packageName, int versionCode);

	public abstract RequestConfig buildRawQuery(String baseQuery, int pageIndex, int pageSize);

	public abstract RequestConfig buildMarketUpdateCheck(String runtype, int vcode, String md5);

	/**
	 * The raw List does not fix an element type, so the compiler checks nothing about what is
	 * passed in.
	 */
	public abstract RequestConfig buildSoftwareUpdateCheck(List items);

	public abstract RequestConfig buildRecommendCategories();

	public abstract RequestConfig buildDiscussSearch(int searchType, String keyword, int pageIndex, int pageSize);

	public abstract RequestConfig buildHistoryAppList(long id);

	public abstract RequestConfig buildAdvertiseApps(long id, int type, int pageIndex, int pageSize);

	public abstract RequestConfig buildSuggest(String keyword, int limit);

	public abstract RequestConfig buildAppSummaryById(long id);

	public abstract RequestConfig buildHiGameAdvertiseApps(long id, int type, int pageIndex, int pageSize);

	public abstract RequestConfig buildAppDetail(long id);
}
