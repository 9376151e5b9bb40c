/*
 * Starts or rejoins background market requests. Each public method takes a MarketEnvironment and a
 * LoadEvent. If DownloadTask.isRunning reports that event as running, the method returns
 * reattach's result and builds nothing. Otherwise it builds a task object from the inherited
 * application, the stored AppModule and the environment, wraps it with createTask under a request
 * name and an optional extra object, calls execute with the inherited service plus its own
 * arguments, and returns the started DownloadTask. Most methods catch any exception, print it and
 * return null; getAppDiscussList, getAppListByRecommend, getAppListByCategory,
 * getBrowseItemAppList, getBannerList and getAdvertiseApps let exceptions reach the caller.
 */
package com.dorvevo.marketapp.request;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketapp.bean.ItemKey;
import com.dorvevo.marketapp.task.GameCategoryListTask;
import com.dorvevo.marketapp.task.AdvertiseAppsTask;
import com.dorvevo.marketapp.task.CommentUpdateTask;
import com.dorvevo.marketapp.task.DiscussListTask;
import com.dorvevo.marketapp.task.SoftwareUpdateTask;
import com.dorvevo.marketapp.task.CommitBadnessTask;
import com.dorvevo.marketapp.task.CommentListTask;
import com.dorvevo.marketapp.task.PermissionListTask;
import com.dorvevo.marketapp.task.QuickDownloadTask;
import com.dorvevo.marketapp.task.SoftDetailTask;
import com.dorvevo.marketapp.task.SearchNoteTagsTask;
import com.dorvevo.marketapp.task.SoftListTask;
import com.dorvevo.marketapp.task.SoftSaveTask;
import com.dorvevo.marketapp.task.UpdateInfoTask;
import com.dorvevo.marketapp.task.TopicCategoryListTask;
import com.dorvevo.marketapp.task.BannerListTask;
import com.dorvevo.marketapp.task.installed.InstalledAppHandler;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.download.ReflectiveDispatcher;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.download.DownloadTask;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.service.BaseService;

/**
 * reattach and createTask are called unqualified and are not declared here, so they come from
 * ReflectiveDispatcher, as do the application and service fields used in every method.
 */
public class AppRequestHandler extends ReflectiveDispatcher {

	/**
	 * Passed to every task constructor below; getAppListByCategory also reads its TaskMarkManager
	 * to find the banner mark for the same category.
	 */
	private AppModule appModule;

	/**
	 * application and service go to the superclass, which is where the request methods read them
	 * from.
	 */
	public AppRequestHandler(AMApplication application, BaseService service, AppModule appModule) {
		super(application, service);
		this.appModule = appModule;
	}

	/**
	 * Pages the comments of one app through CommentListTask; execute receives softId, pageIndex
	 * and count in that order after service.
	 */
	public DownloadTask getAppCommentList(final MarketEnvironment marketEnvironment, LoadEvent event, long softId, int pageIndex, int count) {
		try {
			// Checked before anything is built, so a second call for the same event while its
			// request is still running creates no duplicate task and returns reattach's result
			// instead.
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				DownloadTask marketRequest = createTask(new CommentListTask(application, appModule, marketEnvironment), event,
						"getAppCommentList", null);
				marketRequest.execute(service, softId, pageIndex, count);
				return marketRequest;
			}
		} catch (Exception e) {
			// A failure in createTask or execute ends here, so a null return means the request was
			// not started.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取说说列表
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param pageIndex
	 * @param count
	 * @return
	 */
	public DownloadTask getAppDiscussList(final MarketEnvironment marketEnvironment, LoadEvent event, int pageIndex, int count) {
		// No try block here, so an exception from createTask or execute propagates to the caller
		// instead of becoming a null return.
		if (DownloadTask.isRunning(event))
			return reattach(marketEnvironment, event);
		else {
			// DiscussListTask is also used by searchDiscuss; this call passes only pageIndex and
			// count, while searchDiscuss adds tagType and searchText in front.
			DownloadTask marketRequest = createTask(new DiscussListTask(application, appModule, marketEnvironment), event, "getAppDiscussList", null);
			marketRequest.execute(service, pageIndex, count);
			return marketRequest;
		}
	}

	/**
	 * 获取推荐应用列表
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param recommendId
	 * @param type
	 * @param count
	 * @param pageIndex
	 * @return
	 */
	public DownloadTask getAppListByRecommend(final MarketEnvironment marketEnvironment, LoadEvent event, long recommendId, int type, int count,
			int pageIndex) {
		if (DownloadTask.isRunning(event))
			return reattach(marketEnvironment, event);
		else {
			// SoftListTask serves several methods here; they differ only in the request name and
			// the argument list. This one passes count before pageIndex, the reverse of
			// getAppCommentList.
			DownloadTask marketRequest = createTask(new SoftListTask(application, appModule, marketEnvironment), event, "getAppListByRecommend", null);
			marketRequest.execute(service, recommendId, type, count, pageIndex);
			return marketRequest;
		}
	}

	/**
	 * 加载App信息
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param category
	 * @param sortType
	 * @param appFeeType
	 * @param count
	 * @param isRefresh
	 *            是否为下拉刷新广告数据
	 * @return
	 */
	public DownloadTask getAppListByCategory(final MarketEnvironment marketEnvironment, LoadEvent event, long category, int sortType, int appFeeType,
			int count, int pageIndex, boolean isRefresh) {

		if (DownloadTask.isRunning(event))
			return reattach(marketEnvironment, event);
		else {
			// On a refresh the banner list for the same category is loaded alongside the app list,
			// but only while its mark has not finished loading. Example: a refresh for category 5
			// with an unfinished banner mark (5, 2) starts getBannerList for that mark and then
			// the app-list task; if the mark is already loaded, only the app-list task starts.
			if (isRefresh) {
				// 根据分类和应用类型，创建对应的任务对象
				BannerListTaskMark bannerListMark = appModule.getTaskMarkManager().getBannerListTaskMark(category, 2);
				// 如果广告栏目还没有数据，就加载
				if (!bannerListMark.isLoadEnd()) {
					// The returned task is discarded; getBannerList itself returns reattach's
					// result if the banner mark is already running, so repeated refreshes do not
					// stack banner requests.
					this.getBannerList(marketEnvironment, bannerListMark);
					// The banner mark is linked to this event only when a banner load was started
					// in this call.
					event.addRelatedMark(bannerListMark);
				}
			}
			// Reached whether or not the banner branch ran, so the app list is always requested
			// when the event is not already running.
			DownloadTask marketRequest = createTask(new SoftListTask(application, appModule, marketEnvironment), event, "getAppListByCategory", null);
			marketRequest.execute(service, category, sortType, appFeeType, count, pageIndex);
			return marketRequest;
		}

	}

	/**
	 * 通过开发商获取app列表
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param devId
	 *            开发商id
	 * @param devName
	 *            开发商名字
	 * @param count
	 *            每页数目
	 * @param pageIndex
	 *            页码
	 * @return MarketRequest
	 */
	public DownloadTask getAppListByDeveloper(final MarketEnvironment marketEnvironment, LoadEvent event, long devId, String devName, int count, int pageIndex) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// devId is given twice: as createTask's extra object and as the first execute
				// argument.
				DownloadTask marketRequest = createTask(new SoftListTask(application, appModule, marketEnvironment), event,
						"getAppListByDeveloper", devId);
				marketRequest.execute(service, devId, devName, count, pageIndex);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public DownloadTask checkSoftwareUpdate(final MarketEnvironment marketEnvironment, LoadEvent event, Object obj) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// The caller's obj goes to createTask; execute gets only service, so the task
				// receives no request arguments.
				DownloadTask marketRequest = createTask(new SoftwareUpdateTask(application, appModule, marketEnvironment), event,
						"checkSoftwareUpdate", obj);
				marketRequest.execute(service);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * App权限详情
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param obj
	 * @param appId
	 *            app id
	 */
	public DownloadTask getAppPermissionList(final MarketEnvironment marketEnvironment, LoadEvent event, Object obj, long appId) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// obj travels with the request through createTask, while appId is the only execute
				// argument.
				DownloadTask marketRequest = createTask(new PermissionListTask(application, appModule, marketEnvironment), event,
						"getAppPermissionList", obj);
				marketRequest.execute(service, appId);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	

	/**
	 * 搜索框应用搜索
	 * @param marketEnvironment
	 * @param event
	 * @param tagType 搜索类型
	 * @param keyword 关键字
	 * @param pageIndex 当前页码
	 * @param count 每页数量
	 * @return MarketRequest
	 */
	public DownloadTask searchAppByCondition(final MarketEnvironment marketEnvironment, LoadEvent event, int tagType, String keyword, int pageIndex, int count) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// Same SoftListTask as the list methods above; the arguments here are tagType,
				// keyword, pageIndex, count in that order.
				DownloadTask marketRequest = createTask(new SoftListTask(application, appModule, marketEnvironment), event,
						"searchAppByCondition", null);
				marketRequest.execute(service, tagType, keyword, pageIndex, count);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	

	/**
	 * Has three outcomes: reattach's result when the event is running, a new InstalledAppHandler
	 * task when event.getStatus() is nonzero, and null when the status is 0 or an exception
	 * occurs.
	 */
	public DownloadTask initDownloadTasks(MarketEnvironment marketEnvironment, LoadEvent event) {
		try {
			if (DownloadTask.isRunning(event)) {
				return reattach(marketEnvironment, event);
			} else if (event.getStatus() != 0) {
				// The request name given here is "initDownloadTaskMap", not the method's own name.
				DownloadTask marketRequest = createTask(new InstalledAppHandler(application, appModule, marketEnvironment), event, "initDownloadTaskMap", null);
				marketRequest.execute(service);
				return marketRequest;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	

	/**
	 * 发布评论
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param obj
	 * @param appDetail
	 *            应用信息
	 * @return
	 */
	public DownloadTask commitAppComment(final MarketEnvironment marketEnvironment, LoadEvent event, Object obj, AppComment appDetail) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// The whole AppComment object is the single execute argument; obj only goes to
				// createTask.
				DownloadTask marketRequest = createTask(new CommentUpdateTask(application, appModule, marketEnvironment), event,
						"commitAppComment", obj);
				marketRequest.execute(service, appDetail);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据应用id 查找应用
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param appId
	 *            应用id
	 * @return
	 */
	public DownloadTask getAppDetailById(final MarketEnvironment marketEnvironment, LoadEvent event, long appId) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// SoftDetailTask receives just the app id.
				DownloadTask marketRequest = createTask(new SoftDetailTask(application, appModule, marketEnvironment), event,
						"getAppDetailById", null);
				marketRequest.execute(service, appId);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 发布警告内容
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param obj
	 * @param commitBadnessTaskMark
	 * @return
	 */
	public DownloadTask commitBadnessContent(final MarketEnvironment marketEnvironment, LoadEvent event, Object obj, ItemKey commitBadnessTaskMark) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// The ItemKey is passed to execute as is, as the only request argument.
				DownloadTask marketRequest = createTask(new CommitBadnessTask(application, appModule, marketEnvironment), event, "commitBadnessContent",
						obj);
				marketRequest.execute(service, commitBadnessTaskMark);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 检测市场更新
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param obj
	 * @param config
	 * @return
	 */
	public DownloadTask checkMarketUpdate(final MarketEnvironment marketEnvironment, LoadEvent event, Object obj, ContextConfig config) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// The ContextConfig is the single execute argument; obj only goes to createTask.
				DownloadTask marketRequest = createTask(new UpdateInfoTask(application, appModule, marketEnvironment), event, "checkMarketUpdate",
						obj);
				marketRequest.execute(service, config);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取app摘要
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param packageName
	 * @param versionCode
	 * @return
	 */
	public DownloadTask getAppSummary(final MarketEnvironment marketEnvironment, LoadEvent event, String packageName, int versionCode) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// SoftSaveTask is also used by getAppSummaryById, which passes an appId in place
				// of packageName and versionCode.
				DownloadTask marketRequest = createTask(new SoftSaveTask(application, appModule, marketEnvironment), event, "getAppSummary", null);
				marketRequest.execute(service, packageName, versionCode);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 通过浏览映射Code，获取app列表数据
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param code
	 * @param count
	 * @param pageIndex
	 * @return
	 */
	public DownloadTask getBrowseItemAppList(final MarketEnvironment marketEnvironment, LoadEvent event, String code, int count, int pageIndex) {
		if (DownloadTask.isRunning(event))
			return reattach(marketEnvironment, event);
		else {
			// The request name string given here differs in spelling from this method's name.
			DownloadTask marketRequest = createTask(new SoftListTask(application, appModule, marketEnvironment), event, "getBroswerItemAppList",
					null);
			marketRequest.execute(service, code, count, pageIndex);
			return marketRequest;
		}
	}

	/**
	 * 获取游戏应用目录
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @return
	 */
	public DownloadTask getAppGameCategoryList(final MarketEnvironment marketEnvironment, LoadEvent event) {
		try {
			if (DownloadTask.isRunning(event)) {
				return reattach(marketEnvironment, event);
			} else {
				// Unlike most methods, the catch block does not return; it falls through to the
				// final return null, which gives the same result.
				DownloadTask marketRequest = createTask(new GameCategoryListTask(application, appModule, marketEnvironment), event,
						"getAppGameCategoryList", null);
				marketRequest.execute(service);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 搜索说说内容
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param tagType
	 *            搜索的标签id
	 * @param searchText
	 *            搜索关键字
	 * @param pageIndex
	 * @param count
	 * @return
	 */
	public DownloadTask searchDiscuss(final MarketEnvironment marketEnvironment, LoadEvent event, int tagType, String searchText, int pageIndex, int count) {
		try {
			if (DownloadTask.isRunning(event)) {
				return reattach(marketEnvironment, event);
			} else {
				// DiscussListTask with a search tag and text, paged by pageIndex then count.
				DownloadTask marketRequest = createTask(new DiscussListTask(application, appModule, marketEnvironment), event, "searchDiscuss",
						null);
				marketRequest.execute(service, tagType, searchText, pageIndex, count);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取app摘要
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param appId
	 * @return
	 */
	public DownloadTask getAppSummaryById(final MarketEnvironment marketEnvironment, LoadEvent event, long appId) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// Same task class as getAppSummary, but it looks the app up by id instead of by
				// package name and version.
				DownloadTask marketRequest = createTask(new SoftSaveTask(application, appModule, marketEnvironment), event, "getAppSummaryById", null);
				marketRequest.execute(service, appId);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取广告栏列表
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @return
	 */
	public DownloadTask getBannerList(final MarketEnvironment marketEnvironment, LoadEvent event) {
		// Precondition: event must be a BannerListTaskMark, because the category id and type are
		// read from the mark rather than passed in. Any other event type throws ClassCastException
		// out of this method, after createTask has already run.
		if (DownloadTask.isRunning(event))
			return reattach(marketEnvironment, event);
		else {
			DownloadTask marketRequest = createTask(new BannerListTask(application, appModule, marketEnvironment), event, "getBannerList", null);
			BannerListTaskMark bannerListTaskMark = (BannerListTaskMark) event;
			marketRequest.execute(service, bannerListTaskMark.getCategoryId(), bannerListTaskMark.getType());
			return marketRequest;
		}
	}

	/**
	 * 获取广告中的应用url
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param msgCategory
	 * @param resType
	 * @param beginIndex
	 * @param count
	 * @return
	 */
	public DownloadTask getAdvertiseApps(final MarketEnvironment marketEnvironment, LoadEvent event, long msgCategory, int resType, int beginIndex, int count) {
		if (DownloadTask.isRunning(event))
			return reattach(marketEnvironment, event);
		else {
			// Arguments go in the order msgCategory, resType, beginIndex, count; this method takes
			// a begin index rather than a page index.
			DownloadTask marketRequest = createTask(new AdvertiseAppsTask(application, appModule, marketEnvironment), event, "getAdvertiseApps",
					null);
			marketRequest.execute(service, msgCategory, resType, beginIndex, count);
			return marketRequest;
		}
	}

	/**
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param packageName
	 *            包名
	 * @param versionCode
	 *            版本号码
	 * @return
	 */
	public DownloadTask getAppSummaryAndDownload(final MarketEnvironment marketEnvironment, LoadEvent event, String packageName, int versionCode) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// Takes the same arguments as getAppSummary but runs QuickDownloadTask, and it
				// reuses the request name "getAppSummary".
				DownloadTask marketRequest = createTask(new QuickDownloadTask(application, appModule, marketEnvironment), event,
						"getAppSummary", null);
				marketRequest.execute(service, packageName, versionCode);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取专题分类列表
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @return
	 */
	public DownloadTask getAppTopicCategoryList(final MarketEnvironment marketEnvironment, LoadEvent event) {
		try {
			if (DownloadTask.isRunning(event)) {
				return reattach(marketEnvironment, event);
			} else {
				// Like the game-category request, this takes no arguments beyond service.
				DownloadTask marketRequest = createTask(new TopicCategoryListTask(application, appModule, marketEnvironment), event,
						"getAppTopicCategoryList", null);
				marketRequest.execute(service);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 历史安装记录
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param historySortId
	 * @return
	 */
	public DownloadTask getHistoryAppList(final MarketEnvironment marketEnvironment, LoadEvent event, long historySortId) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// SoftListTask again, with historySortId as its only argument.
				DownloadTask marketRequest = createTask(new SoftListTask(application, appModule, marketEnvironment), event, "getHistoryAppList",
						null);
				marketRequest.execute(service, historySortId);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 搜索引擎关键字提供
	 * 
	 * @param marketEnvironment
	 * @param event
	 * @param key
	 * @param maxNum
	 * @return
	 */
	public DownloadTask getSearchNoteTags(final MarketEnvironment marketEnvironment, LoadEvent event, String key, int maxNum) {
		try {
			if (DownloadTask.isRunning(event))
				return reattach(marketEnvironment, event);
			else {
				// Sends the typed key and maxNum, the number of suggestions asked for, to
				// SearchNoteTagsTask.
				DownloadTask marketRequest = createTask(new SearchNoteTagsTask(application, appModule, marketEnvironment), event,
						"getSearchNoteTags", null);
				marketRequest.execute(service, key, maxNum);
				return marketRequest;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
