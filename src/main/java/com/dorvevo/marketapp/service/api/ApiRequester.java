package com.dorvevo.marketapp.service.api;

import android.content.pm.PackageInfo;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.AppMeta;
import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketapp.bean.ItemKey;
import com.dorvevo.marketapp.service.IAppService;
import com.dorvevo.marketapp.service.ILocalAppService;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.PackageHelper;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.model.ExtendedItem;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.service.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用服务的实现：AppRequestHandler 按方法名反射调用这里的方法，
 * 网络请求交给 HttpApkClient，下载队列从 DownloadDao 读取。
 */
public class ApiRequester implements IAppService, ILocalAppService {
	private HttpApkClient client;
	private AMApplication application;
	private AppModule module;

	public ApiRequester(HttpApkClient client, AMApplication application, AppModule module) {
		this.client = client;
		this.application = application;
		this.module = module;
	}

	public List getAppGameCategoryList() throws ServiceException {
		return client.fetchCategoryList();
	}

	public List getAppTopicCategoryList() throws ServiceException {
		return client.fetchRecommendCategories();
	}

	public List getAppPermissionList(long appId) throws ServiceException {
		return client.fetchPermissionList(appId);
	}

	public PagedResult getAppListByCategory(long catId, int sortType, int feeType, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchAppList(catId, sortType, feeType, pageIndex, pageSize);
	}

	public PagedResult searchAppByCondition(int searchType, String keywords, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchSearchResults(searchType, keywords, pageIndex, pageSize);
	}

	public PagedResult getAppListByDeveloper(long devId, String devName, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchDeveloperAppList(devId, devName, pageIndex, pageSize);
	}

	// 参数依次为广告位（分类）、广告类型、页码、每页大小
	public PagedResult getAdvertiseApps(long category, int popType, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchAdvertiseApps(category, popType, pageIndex, pageSize);
	}

	public PagedResult getHiGameAdvertiseApps(long category, int popType, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchHiGameAdvertiseApps(category, popType, pageIndex, pageSize);
	}

	public AppMeta getAppDetailById(long appId) throws ServiceException {
		return client.fetchAppDetail(appId);
	}

	public PagedResult getHistoryAppList(long appId) throws ServiceException {
		return client.fetchHistoryAppList(appId);
	}

	public PagedResult getAppCommentList(long appId, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchComments(appId, pageIndex, pageSize);
	}

	/**
	 * 上报已安装的应用，返回可更新的（app_soft_update）和已忽略更新的（app_soft_ignored）应用
	 */
	public HashMap checkSoftwareUpdate() throws ServiceException {
		// 已安装的非系统应用（不含本市场自身），带 apk 的 md5 以便服务端给出补丁
		PackageHelper packageHelper = application.getPackageHelper();
		List installedList = new ArrayList();
		Map installedByName = new HashMap();
		for (Iterator it = packageHelper.getInstalledPackages(0).iterator(); it.hasNext();) {
			PackageInfo info = (PackageInfo) it.next();
			if (!packageHelper.isSelectableApp(application, info, false))
				continue;
			ImageAppItem item = new ImageAppItem();
			item.setPackageName(info.packageName);
			item.setVersionCode(info.versionCode);
			item.setVersionName(info.versionName);
			item.setMd5(HashUtil.fileMd5(info.applicationInfo.sourceDir));
			installedList.add(item);
			installedByName.put(info.packageName, item);
		}

		List updateList = new ArrayList();
		List ignoredList = new ArrayList();
		List result = client.fetchSoftwareUpdates(installedList);
		if (result != null) {
			// 用户忽略了更新的应用记在已安装软件表中，状态为 1
			List ignoredApps = application.getInstalledSoftwareDao().queryByState(1);
			for (Iterator it = result.iterator(); it.hasNext();) {
				AppItem app = (AppItem) it.next();
				ImageAppItem installed = (ImageAppItem) installedByName.get(app.getPackageName());
				if (installed != null) {
					app.setInstalledVersionName(installed.getVersionName());
					app.setInstalledVersionCode(installed.getVersionCode());
				}
				if (isIgnored(ignoredApps, app))
					ignoredList.add(app);
				else
					updateList.add(app);
			}
		}
		HashMap map = new HashMap();
		map.put("app_soft_update", updateList);
		map.put("app_soft_ignored", ignoredList);
		return map;
	}

	private boolean isIgnored(List ignoredApps, AppItem app) {
		for (Iterator it = ignoredApps.iterator(); it.hasNext();) {
			ExtendedItem item = (ExtendedItem) it.next();
			if (item.getPackageName().equals(app.getPackageName()) && item.getVersionCode() == app.getInstalledVersionCode())
				return true;
		}
		return false;
	}

	public ExtendedAppItem checkMarketUpdate(ContextConfig config) throws ServiceException {
		// 带上本市场 apk 的 md5
		String md5 = HashUtil.fileMd5(application.getPackageHelper().getApkPath(application.getPackageName()));
		return client.fetchMarketUpdate(config, md5 == null ? "" : md5);
	}

	public PagedResult getAppDiscussList(int pageIndex, int pageSize) throws ServiceException {
		return client.fetchDiscussList(pageIndex, pageSize);
	}

	public PagedResult searchDiscuss(int searchType, String searchKeyword, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchDiscussSearch(searchType, searchKeyword, pageIndex, pageSize);
	}

	public AppComment commitAppComment(AppComment detail) throws ServiceException {
		return client.submitComment(detail);
	}

	public PagedResult getBannerList(long category, int popType) throws ServiceException {
		return client.fetchBannerList(category, popType);
	}

	public PagedResult getSearchNoteTags(String searchKeyword, int limit) throws ServiceException {
		return client.fetchSuggest(searchKeyword, limit);
	}

	public PagedResult getAppListByRecommend(long appId, int sortType, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchRelatedApps(appId, sortType, pageIndex, pageSize);
	}

	public AppItem getAppSummary(String packageName, int versionCode) throws ServiceException {
		return client.fetchAppSummaryByPackage(packageName, versionCode);
	}

	public AppItem getAppSummaryById(long appId) throws ServiceException {
		return client.fetchAppSummaryById(appId);
	}

	public PagedResult getBroswerItemAppList(String query, int pageIndex, int pageSize) throws ServiceException {
		return client.fetchRawQuery(query, pageIndex, pageSize);
	}

	public void commitBadnessContent(ItemKey key) throws ServiceException {
		client.submitBadnessContent(key);
	}

	public Map initDownloadTaskMap() {
		return module.getDownloadDao().loadAllByState();
	}
}
