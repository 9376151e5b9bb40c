package com.dorvevo.marketapp.service;

import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.AppMeta;
import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketapp.bean.ItemKey;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.service.BaseService;
import com.dorvevo.marketmob.service.ServiceException;

import java.util.HashMap;
import java.util.List;

/**
 * Service calls for the market client. Every method declares ServiceException, so callers must
 * handle a failed request on each call, including the two commit methods.
 */
public abstract interface IAppService extends BaseService {

	/**
	 * 获取游戏分类列表
	 * 
	 * @return
	 */
	public abstract List getAppGameCategoryList() throws ServiceException;

	/**
	 * 获取专题分类列表
	 * 
	 * @return
	 */
	public abstract List getAppTopicCategoryList() throws ServiceException;

	/**
	 * 获取权限列表
	 * 
	 * @return
	 */
	public abstract List getAppPermissionList(long appId) throws ServiceException;

	/**
	 * 根据分类获取应用列表
	 * 
	 * @param catId
	 *            分类ID
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult getAppListByCategory(long catId,
			int selectType, int price, int pageIndex, int pageSize) throws ServiceException;

	/**
	 * 搜索应用
	 * 
	 * @param searchType
	 *            搜索类型
	 * @param keywords
	 *            搜索关键字
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult searchAppByCondition(int searchType,
			String keywords, int pageIndex, int pageSize) throws ServiceException;

	/**
	 * 根据开发者获得应用列表
	 * 
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult getAppListByDeveloper(long flag, String pname,
			int pageIndex, int pageSize) throws ServiceException;

	/**
	 * 获取广告应用
	 * 
	 * @param positionId
	 *            广告位置ID
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @param dataSource
	 *            数据源
	 * @return
	 */
	public abstract PagedResult getAdvertiseApps(long positionId,
			int pageIndex, int pageSize, int dataSource) throws ServiceException;

	/**
	 * 获取游戏广告应用
	 * 
	 * @param positionId
	 *            广告位置ID
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @param dataSource
	 *            数据源
	 * @return
	 */
	public abstract PagedResult getHiGameAdvertiseApps(long positionId,
			int pageIndex, int pageSize, int dataSource) throws ServiceException;

	/**
	 * 根据应用ID获取应用信息
	 * 
	 * @param appId
	 *            应用ID
	 * @return
	 */
	public abstract AppMeta getAppDetailById(long appId) throws ServiceException;

	/**
	 * 获取历史应用列表
	 * 
	 * @return
	 */
	public abstract PagedResult getHistoryAppList(long pageSize) throws ServiceException;

	/**
	 * 根据应用ID获取评论列表
	 * 
	 * @param appId
	 *            应用ID
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult getAppCommentList(long appId, int pageIndex,
			int pageSize) throws ServiceException;

	/**
	 * 获取软件升级信息
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public abstract HashMap checkSoftwareUpdate() throws ServiceException;

	/**
	 * 检查市场更新
	 * 
	 * @return
	 */
	public abstract ExtendedAppItem checkMarketUpdate(ContextConfig configItem) throws ServiceException;

	/**
	 * 获取应用讨论列表
	 * 
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult getAppDiscussList(int pageIndex, int pageSize) throws ServiceException;

	/**
	 * 搜索应用讨论
	 * 
	 * @param searchType
	 *            搜索类型
	 * @param searchKeyword
	 *            搜索关键字
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult searchDiscuss(int searchType,
			String searchKeyword, int pageIndex, int pageSize) throws ServiceException;

	/**
	 * 提交应用评论
	 * 
	 * @return
	 */
	public abstract AppComment commitAppComment(AppComment detail) throws ServiceException;

	/**
	 * 获取横幅信息
	 * 
	 * @param positionId
	 *            条目的位置ID
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult getBannerList(long positionId, int pageSize) throws ServiceException;

	/**
	 * 获取搜索的标签
	 * 
	 * @param searchKeyword
	 *            搜索关键字
	 * @param limit
	 *            请求条目数
	 * @return
	 */
	public abstract PagedResult getSearchNoteTags(String searchKeyword,
			int limit) throws ServiceException;

	/**
	 * 获取推荐应用列表
	 * 
	 * @param appId
	 *            应用ID
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult getAppListByRecommend(long appId,
			int saveType, int screenFlag, int pageSize) throws ServiceException;

	/**
	 * 获取应用简述
	 * 
	 * @param packageName
	 *            包名
	 * @param versionCode
	 *            版本号
	 * @return
	 */
	public abstract AppItem getAppSummary(String packageName, int versionCode) throws ServiceException;

	/**
	 * 根据应用ID获取应用简述
	 * 
	 * @param appId
	 *            应用ID
	 * @return
	 */
	public abstract AppItem getAppSummaryById(long appId) throws ServiceException;

	/**
	 * 获取浏览条目的应用列表
	 * 
	 * @param qt
	 *            action参数
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	public abstract PagedResult getBroswerItemAppList(String qt, int pageIndex,
			int pageSize) throws ServiceException;

	/**
	 * 提交不良内容
	 */
	public abstract void commitBadnessContent(ItemKey key) throws ServiceException;

}
