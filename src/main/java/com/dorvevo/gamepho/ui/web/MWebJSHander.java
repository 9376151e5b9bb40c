/*
 * Serves the JavaScript running in one WebView. Page calls either post a Message to a WebJSHandler
 * or act directly on the GameApplication and AppModule, and results go back by loading
 * "javascript:" URLs into the same view. For the first page of apps or posts, the handle methods
 * run the callback at once when the cache already holds items. Otherwise they start a service
 * request with a JSMethodCallback, which stays in pendingCallbacks until it finishes. The update
 * methods then read those cached items synchronously, and function-button clicks branch on the
 * app's state code.
 */
package com.dorvevo.gamepho.ui.web;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.browser.BrowserItemClickHandler;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.IdentifiedItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketapp.bean.WebableItem;
import com.dorvevo.marketapp.request.AppQuickDownloadTaskMark;
import com.dorvevo.marketapp.request.BrowserItemAppListTaskMark;
import com.dorvevo.marketapp.request.DefaultTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketui.web.ContentWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责与JS交互的逻辑作处理逻辑
 * 
 */
public class MWebJSHander implements IWebJSMutual
{
	/** AppDownloadSource */
	private int appDownloadSource = 48;

	/** webView */
	private WebView webView;

	/** gameapplication */
	private GameApplication application;
	/** AppModule */
	private AppModule appModule;
	/** itemClickHandler */
	private BrowserItemClickHandler itemClickHandler;
	/** messageHandler */
	private WebJSHandler messageHandler;

	/** 等待结果的JS回调 */
	List pendingCallbacks;

	/**
	 * Binds the handler to the given view and takes the AppModule from the GameApplication
	 * singleton; the cast assumes getInstance returns a GameApplication.
	 */
	public MWebJSHander(WebView webView)
	{
		this.webView = webView;

		application = (GameApplication) GameApplication.getInstance();
		appModule = application.getAppModule();
		itemClickHandler = new BrowserItemClickHandler(application);
		messageHandler = new WebJSHandler(this);

		// Package-visible so JSMethodCallback can remove itself; entries are added just before a
		// request is sent.
		pendingCallbacks = new ArrayList();
	}

	/**
	 * 回调函数
	 * 
	 * @param script
	 */
	final void handleJSMethod(String script)
	{
		// A null or empty script is ignored; otherwise, for example, "show()" becomes
		// "javascript:show()" and loadUrl evaluates it inside the page.
		if (!TextUtils.isEmpty(script))
		{
			String method = new StringBuilder("javascript:").append(script).toString();
			webView.loadUrl(method);
		}
	}

	/**
	 * 请求首页APP列表TaskMark，已有数据时直接回调
	 * 
	 * @param webableItem
	 * @param callBackJSFullMethod
	 */
	final void handleQueryAppListFirstPage(WebableItem webableItem, String callBackJSFullMethod)
	{
		// The task mark is looked up by the item's show type and resource URI, the same key
		// updateAppListFirstPage later reads from the task cache.
		BrowserItemAppListTaskMark browserItemAppListTaskMark = appModule.getTaskMarkManager()
				.getBrowserItemAppListTaskMark(webableItem.getShowType(), webableItem.getResUri());

		// An empty cache means no data yet, so the next page is requested and the script waits for
		// the JSMethodCallback; when items are already cached the script runs immediately.
		if (appModule.getTaskCache().getItemsOfType(browserItemAppListTaskMark).size() == 0)
		{
			JSMethodCallback jsMethodCallback = new JSMethodCallback(this, callBackJSFullMethod);
			PagingInfo pagingInfo = browserItemAppListTaskMark.getPagingInfo();
			// Registered before the request starts, so a result that arrives quickly still finds
			// it to remove. If sending the request throws, it is removed again and the script is
			// never run.
			pendingCallbacks.add(jsMethodCallback);
			try
			{
				appModule.getServiceHelper().getBrowseItemAppList(jsMethodCallback, browserItemAppListTaskMark,
						browserItemAppListTaskMark.getResUri(), pagingInfo.getNextCount(), pagingInfo.getPageSize());
			} catch (Exception e)
			{
				pendingCallbacks.remove(jsMethodCallback);
				e.printStackTrace();
			}
			return;
		}
		handleJSMethod(callBackJSFullMethod);
	}

	/**
	 * 请求首页论坛帖子TaskMark，已有数据时直接回调
	 * 
	 * @param callBackJSFullMethod
	 */
	final void handleQueryDiscussListFirstPage(String callBackJSFullMethod)
	{
		DefaultTaskMark defaultTaskMark = appModule.getTaskMarkManager().getDefaultTaskMark();
		// Posts are counted in the item cache under the default task mark, the same source
		// updateDiscussListFirstPage reads.
		int count = appModule.getItemCache().getItemsOfType(defaultTaskMark).size();

		if (count == 0)
		{
			JSMethodCallback jsMethodCallback = new JSMethodCallback(this, callBackJSFullMethod);
			pendingCallbacks.add(jsMethodCallback);
			PagingInfo pagingInfo = defaultTaskMark.getPagingInfo();
			try
			{
				appModule.getServiceHelper().getAppDiscussList(jsMethodCallback, defaultTaskMark,
						pagingInfo.getNextCount(), pagingInfo.getPageSize());
			} catch (Exception e)
			{
				pendingCallbacks.remove(jsMethodCallback);
				e.printStackTrace();
			}
			return;
		}
		handleJSMethod(callBackJSFullMethod);
	}

	/**
	 * 获取AppDownloadSource
	 * 
	 * @return int
	 */
	public int getAppDownloadSource()
	{
		return appDownloadSource;
	}

	/**
	 * @param packageName
	 * @see com.dorvevo.gamepho.ui.web.IWebJSMutual#handleShowAppDetail(java.lang.String)
	 */
	@Override
	public void handleShowAppDetail(String packageName)
	{
		// Passes no source info, unlike the two-argument overload, which builds one from the given
		// download source code.
		application.showAppDetail(packageName, null);
	}

	/**
	 * @param packageName
	 * @param appDownloadSource
	 * @see com.dorvevo.gamepho.ui.web.IWebJSMutual#handleShowAppDetail(java.lang.String, int)
	 */
	@Override
	public void handleShowAppDetail(String packageName, int appDownloadSource)
	{
		SourceInfo sourceInfo = SourceInfoFactory.create(appDownloadSource);
		application.showAppDetail(packageName, sourceInfo);
	}

	/**
	 * @param webableItem
	 * @see com.dorvevo.gamepho.ui.web.IWebJSMutual#handleShowBroswerItem(com.dorvevo.marketapp.bean.WebableItem)
	 */
	@Override
	public void handleShowBroswerItem(WebableItem webableItem)
	{
		itemClickHandler.openItem(webableItem);
	}

	/**
	 * @param discription
	 * @param showType
	 * @param label
	 * @param resUri
	 * @param downloadUrl
	 * @return WebableItem
	 * @see com.dorvevo.gamepho.ui.web.IWebJSMutual#newBroswerItem(java.lang.String, int,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public WebableItem newBroswerItem(String discription, int showType, String label, String resUri, String downloadUrl)
	{
		return appModule.getDownloadHelper().buildWebableItem(discription, showType, label, resUri, downloadUrl);
	}

	/**
	 * @param packageName
	 * @param versionCode
	 * @see com.dorvevo.gamepho.ui.web.IWebJSMutual#onFunBtnClick(java.lang.String, int)
	 */
	@Override
	public void onFunBtnClick(String packageName, int versionCode)
	{
		// The state code alone decides the action; codes other than 0, 1, 4, 5, 6 and 8 do
		// nothing.
		int appState = queryAppState(packageName, versionCode);
		switch (appState)
		{
			// States 0 and 8 start a quick download tagged with the current appDownloadSource, and
			// the request is sent with a null listener.
			case 0:
			case 8:
				AppQuickDownloadTaskMark appQuickDownloadTaskMark = appModule.getTaskMarkManager()
						.createAppQuickDownloadTaskMark(packageName, versionCode, getAppDownloadSource());
				appModule.getServiceHelper().getAppSummaryAndDownload(null, appQuickDownloadTaskMark,
						appQuickDownloadTaskMark.getPackageName(), appQuickDownloadTaskMark.getVersionCode());
				break;
			case 1:
				application.launchPackage(packageName);
				break;
			case 4:
				// Installs only when a downloaded file path is known for this package and version;
				// otherwise the click has no effect.
				String apkPath = appModule.getDownloadHelper().getFilePathByPackage(packageName, versionCode);
				if (apkPath != null)
					application.installApkFile(packageName, packageName, apkPath);
				break;
			case 5:
				// The current state is passed with the package and version to find the matching
				// download task; pausing is skipped when none is found.
				TaskItem task = (TaskItem) appModule.getDownloadCache().findByNameAndVersion(appState, packageName, versionCode);
				if (task != null)
				{
					appModule.sendPauseRequest(task);
				}
				break;
			case 6:
				// The retry request is sent for the task found by the same lookup as in case 5.
				task = (TaskItem) appModule.getDownloadCache().findByNameAndVersion(appState, packageName, versionCode);
				appModule.sendRetryRequestFor(task);
				break;
		}
	}

	/**
	 * JS加载成功
	 */
	public void pageCompleted()
	{
		//如果是自定义WEBVIEW修改样式
		if (webView instanceof ContentWebView)
			((ContentWebView)webView).hideLoading();
	}

	/**
	 * 查询APP初始化第一页的数据接口
	 * 
	 * @param webableItem
	 * @param callBackJSFullMethod
	 * @see com.dorvevo.gamepho.ui.web.IWebJSMutual#queryAppListFirstPage(com.dorvevo.marketapp.bean.WebableItem,
	 *      java.lang.String)
	 */
	@Override
	public void queryAppListFirstPage(WebableItem webableItem, String callBackJSFullMethod)
	{
		// Puts the item under "bannerItem" and the callback under "callBackJSFullMethod", then
		// queues the message as REQUEST_APP_FIRST on messageHandler. The code that reads this
		// message must use the same keys.
		Message message = messageHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bannerItem", webableItem);
		bundle.putString("callBackJSFullMethod", callBackJSFullMethod);
		message.setData(bundle);
		message.what = WebJSHandler.REQUEST_APP_FIRST;
		messageHandler.sendMessage(message);
	}

	/**
	 * @param packageName
	 * @param versionCode
	 * @return int
	 * @see com.dorvevo.gamepho.ui.web.IWebJSMutual#queryAppState(java.lang.String, int)
	 */
	@Override
	public int queryAppState(String packageName, int versionCode)
	{
		// Delegates to the download helper; onFunBtnClick uses this same code to choose its
		// action.
		return appModule.getDownloadHelper().getItemStateByPackage(packageName, versionCode);
	}

	/**
	 * 查询论坛初始化第一页的的数据接口
	 * 
	 * @param callBackJSFullMethod
	 * @see com.dorvevo.gamepho.ui.web.IWebJSMutual#queryDiscussListFirstPage(java.lang.String)
	 */
	@Override
	public void queryDiscussListFirstPage(String callBackJSFullMethod)
	{
		// Same hand-off as queryAppListFirstPage, but the bundle holds only the callback and the
		// message is tagged REQUEST_DISCUSS_FIRST.
		Message message = messageHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("callBackJSFullMethod", callBackJSFullMethod);
		message.setData(bundle);
		message.what = WebJSHandler.REQUEST_DISCUSS_FIRST;
		messageHandler.sendMessage(message);
	}

	/**
	 * 设置AppDownloadSource
	 * 
	 * @param appDownloadSource
	 */
	public void setAppDownloadSource(int appDownloadSource)
	{
		// Affects only quick downloads started by later onFunBtnClick calls.
		this.appDownloadSource = appDownloadSource;
	}

	/**
	 * 获取WebView中APP列表初始化第一页的数据
	 * 
	 * @param webableItem
	 * @param requestCount
	 * @return List 结果数据
	 */
	@Override
	public List updateAppListFirstPage(WebableItem webableItem, int requestCount)
	{
		// Same task-mark lookup as handleQueryAppListFirstPage, so this reads the data that call
		// fetched.
		BrowserItemAppListTaskMark browserItemAppListTaskMark = appModule.getTaskMarkManager()
				.getBrowserItemAppListTaskMark(webableItem.getShowType(), webableItem.getResUri());
		List returnList = new ArrayList();
		List webList = appModule.getTaskCache().getItemsOfType(browserItemAppListTaskMark);
		if (webList.size() != 0)
		{
			List appList = new ArrayList();

			// Copies the smaller of requestCount and the cache size: asking for 10 with 4 cached
			// copies 4 items, and a zero or negative count copies none.
			int i = requestCount;
			// 最大值检查
			if (requestCount > webList.size())
				i = webList.size();

			for (int j = 0; j < i; j++)
				appList.add((AppItem) webList.get(j));

			returnList.addAll(appModule.getDownloadHelper().buildWebableList("http://gm.service.example/service", appList));

			return returnList;
		}
		// An empty cache yields an empty list, never null.
		return returnList;
	}

	/**
	 * 获取WebView中帖子列表初始化第一页的数据
	 * 
	 * @param webableItem
	 * @param requestCount
	 * @return List 结果数据
	 */
	@Override
	public List updateDiscussListFirstPage(WebableItem webableItem, int requestCount)
	{
		DefaultTaskMark defaultTaskMark = appModule.getTaskMarkManager().getDefaultTaskMark();
		List returnList = new ArrayList();
		List webList = appModule.getItemCache().getItemsOfType(defaultTaskMark);
		if (webList.size() != 0)
		{
			List discussList = new ArrayList();
			// Same bounding as the app list: the first min(requestCount, cache size) entries are
			// cast to IdentifiedItem and converted.
			int j = requestCount; // 显示条数

			// 最大值检查
			if (requestCount > webList.size())
				j = webList.size();

			for (int i = 0; i < j; i++)
				discussList.add((IdentifiedItem) webList.get(i));
			returnList.addAll(appModule.getDownloadHelper().buildWebableDiscussList("http://gm.service.example/service", discussList));
			return returnList;
		}
		return returnList;
	}

	/**
	 * 更新WebBtn上应用状态
	 */
	@Override
	public void updateWebBtnAppState()
	{
		// Calls the page's own updateState function, which the loaded page must define.
		webView.loadUrl("javascript:updateState()");
	}
}
