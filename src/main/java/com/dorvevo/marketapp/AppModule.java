/*
 * Wires the app-market module together. loadConfig builds the installer, the caches, the download
 * helper, the DAO, the request handler and the task-mark manager, and onInit sets the relative
 * work paths that the helper later joins to a storage root. Incoming module messages are
 * dispatched by their what code to handlers that keep the task cache, the download cache, the
 * backup list and the DAO in step with package installs, removals and ignored updates. The public
 * send methods wrap requests in intents limited to the app's own package and start them through
 * startAppService. The two onItemChanged overloads keep app entries and download tasks in step
 * with each other.
 */
package com.dorvevo.marketapp;

import android.content.Intent;
import android.os.Message;

import com.dorvevo.common.apk.BatchInstaller;
import com.dorvevo.marketmob.model.AppInfo;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketapp.cache.AppCacheStore;
import com.dorvevo.marketapp.cache.AppDownloadCache;
import com.dorvevo.marketapp.cache.AppDetailCache;
import com.dorvevo.marketapp.cache.AppInfoCache;
import com.dorvevo.marketapp.cache.BannerCache;
import com.dorvevo.marketapp.download.DownloadDao;
import com.dorvevo.marketapp.request.AppRequestHandler;
import com.dorvevo.marketapp.request.TaskMarkManager;
import com.dorvevo.marketapp.request.SoftwareIgnoredTaskMark;
import com.dorvevo.marketapp.request.SoftwareUpdateTaskMark;
import com.dorvevo.marketapp.task.mark.init.InitDownloadTaskMark;
import com.dorvevo.marketapp.service.api.ApiRequester;
import com.dorvevo.marketapp.service.api.HttpApkClient;
import com.dorvevo.marketapp.service.api.RequestBuilder;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.AModule;
import com.dorvevo.marketmob.cache.store.UniqueSortedList;
import com.dorvevo.marketmob.itemcache.ItemListener;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketmob.util.TimestampComparator;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AppModule extends AModule implements com.dorvevo.marketmob.downloadcache.DownloadListener, ItemListener {
	private DownloadHelper downloadHelper;
	private DownloadDao downloadDao;
	private AppRequestHandler serviceHelper;
	private TaskMarkManager taskMarkManager;
	/**
	 * Relative paths set in onInit; DownloadHelper appends them to a storage root, so they need to
	 * be set before any directory is resolved.
	 */
	private String appDir;
	private String downloadDir;
	private String backupDir;
	/**
	 * Holds AppItem entries grouped under task marks, such as the update and ignored lists; most
	 * handlers below look up, move or remove entries here by package name.
	 */
	private AppInfoCache taskCache;
	private AppDetailCache itemCache;
	private AppDownloadCache downloadCache;
	private BannerCache bannerCache;
	private AppCacheStore cacheStore;
	/**
	 * Backup APK records added in onPackageAdded, kept in TimestampComparator order and added only
	 * when absent.
	 */
	private UniqueSortedList backupList;
	private BatchInstaller installer;

	public AppModule(AMApplication app, String moduleName) {
		super(app, moduleName);
	}

	@Override
	protected void loadConfig() throws IOException, XmlPullParserException {
		installer = new BatchInstaller(app, new InstallListener(this));// 注册回调
		taskCache = new AppInfoCache(app,this);
		itemCache = new AppDetailCache(app,this);
		downloadCache = new AppDownloadCache(app,this);
		bannerCache = new BannerCache(app, this);
		cacheStore = new AppCacheStore();
		backupList = new UniqueSortedList(new TimestampComparator(),false);
		// DownloadHelper reads the download cache back through this module, so it is created after
		// the caches above.
		downloadHelper = createDownloadHelper();
		downloadDao = createDownloadDao();
		serviceHelper = createServiceHelper();
		taskMarkManager = createTaskMarkManager();
		app.loadImageLoaders(ItemResIds.IMAGE_LOADERS);
		app.loadCacheConfigs(ItemResIds.CACHE_CONFIGS);// 缓存配置
		// Runs last because it needs downloadHelper; it moves leftovers from the hidden directory
		// into the download and backup directories.
		cleanupTempFiles();
	}

	@Override
	protected void onInit() {
		/**
		 * 应用模块的一些路径初始化
		 */
		appDir = app.getWorkDirName() + "/app";
		downloadDir = appDir + "/download";
		backupDir = app.getWorkDirName() + "/apkbackup";
	}

	@Override
	protected void onAfterInit() {
		// Starts loading saved download tasks through the request handler, tagged with the shared
		// init mark from the task-mark manager.
		InitDownloadTaskMark mark = taskMarkManager.getInitDownloadTaskMark();
		serviceHelper.initDownloadTasks(null, mark);
	}

	@Override
	protected void handleModuleMessage(Message msg) {
		// Any exception from a handler is printed and swallowed, so a bad message, for example one
		// whose obj has the wrong type and raises ClassCastException, never reaches the caller;
		// unknown codes fall through the switch and are ignored.
		try {
			switch (msg.what) {
			case 103:
				onPackageRemoved(msg);
				break;
			case 104:
				onPackageAdded(msg);
				break;
			case 106:
				removeDownloadItems(msg);
				break;
			case 107:
				ignoreUpdates(msg);
				break;
			case 108:
				restoreUpdates(msg);
				break;
			// 4221 to 4223 are the codes InstallListener posts for failed, finished and started
			// installs, each carrying the TaskItem in obj.
			case 4221:
				onInstallFailed(msg);
				break;
			case 4222:
				onInstalled(msg);
				break;
			case 4223:
				onInstallStarted(msg);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no usable download directory it only posts 4210. Otherwise items in state 8 get a new
	 * download request and items in state 6 a retry request, other states are skipped, and 4213 is
	 * posted once at the end. For example, items in states 8, 6 and 1 produce one download
	 * request, one retry and nothing for the third.
	 */
	public void retryItems(List items) {
		if (downloadHelper.getDownloadDir() == null) {
			Message msg = Message.obtain();
			msg.what = 4210;
			sendToApp(msg);
		} else {
			SourceInfo sourceInfo = null;
			for (Iterator ite = items.iterator(); ite.hasNext();) {
				AppItem item = (AppItem) ite.next();

				if (item.getState() == 8) {
					// One SourceInfo built from 49 is created lazily and shared by every state-8
					// item in this call, so none is built when no item needs it.
					if (sourceInfo == null) {
						sourceInfo = SourceInfoFactory
								.create(49);
					}
					sendDownloadRequest(item, sourceInfo);
				} else if (item.getState() == 6) {
					sendRetryRequest(item);
				}
			}
			Message msg = Message.obtain();
			msg.what = 4213;
			sendToApp(msg);
		}
	}

	/**
	 * The install handlers only set the matching download task's state: 4 on failure, 1 when
	 * installed, 2 when started.
	 */
	private void onInstallFailed(Message msg) {
		TaskItem item = (TaskItem) msg.obj;
		downloadCache.updateState(item, 4);
	}

	private void onInstalled(Message msg) {
		TaskItem item = (TaskItem) msg.obj;
		downloadCache.updateState(item, 1);
	}

	private void onInstallStarted(Message msg) {
		TaskItem item = (TaskItem) msg.obj;
		downloadCache.updateState(item, 2);
	}

	/**
	 * The download task with the same name and version, in any state, is removed from the cache
	 * and the DAO; when the config keeps downloads after install, its APK is first moved into the
	 * backup directory and recorded in backupList.
	 */
	private void onPackageAdded(Message msg) {
		ImageAppItem addedItem = (ImageAppItem) msg.obj;
		TaskItem taskItem = (TaskItem) downloadCache.findAnyByNameAndVersion(
				addedItem.getPackageName(), addedItem.getVersionCode());
		if (taskItem != null) {
			if (!app.getBaseConfig().isDelDownloadAfterInstall()) {
				try {
					// The clone receives the backup path, so the installed item itself is not
					// changed; an exception here is printed, and the removal below still happens.
					ImageAppItem backupItem = (ImageAppItem) addedItem.clone();
					String targetDir = downloadHelper.getBackupDir();
					File sourceFile = new File(taskItem.getFilePath());// 源文件(我们下载的)
					// Example: package a.b with downloaded file named 123 becomes a.b_123.apk
					// inside the backup directory.
					File targetFile = new File(targetDir + File.separator
							+ taskItem.getPackageName() + "_"
							+ sourceFile.getName() + ".apk");
					sourceFile.renameTo(targetFile);// 重命名
					backupItem.setFilePath(targetFile.getAbsolutePath());
					backupList.addIfAbsent(backupItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Removal happens whether or not a backup was made; a DAO error is printed and does
			// not undo the cache removal.
			downloadCache.removeById(taskItem.getItemId());
			try {
				downloadDao.deleteByAppId(taskItem.getItemId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If the package is in the update list, listeners are notified and 4216 is posted; entries
		// with this exact name and version are then dropped from the task cache.
		SoftwareUpdateTaskMark flags = taskMarkManager.getSoftwareUpdateTaskMark(false);
		AppItem appItem = (AppItem) taskCache.findByTypeAndName(flags, addedItem.getPackageName());
		if (appItem != null) {
			taskCache.notifyListener(appItem);
			Message updateMsg = Message.obtain();
			updateMsg.what = 4216;
			sendToApp(updateMsg);
		}
		taskCache.removeByNameAndVersion(addedItem.getPackageName(), addedItem.getVersionCode());
	}

	/**
	 * Receives the package name as obj; the update entry, if any, has its result info cleared and
	 * listeners are notified with 4216 before the name's entries are removed from the task cache.
	 */
	private void onPackageRemoved(Message msg) {
		String packageName = (String) msg.obj;
		SoftwareUpdateTaskMark flags = taskMarkManager.getSoftwareUpdateTaskMark(false);
		AppItem item = (AppItem) taskCache.findByTypeAndName(flags, packageName);
		if (item != null) {
			item.setResultInfo(null);
			taskCache.notifyListener(item);
			Message stateMsg = Message.obtain();
			stateMsg.what = 4216;
			sendToApp(stateMsg);
		}
		taskCache.removeByName(packageName);
	}

	/**
	 * Drops task-cache entries for each listed item by package name and version, and posts no
	 * message.
	 */
	private void removeDownloadItems(Message msg) {
		List<ImageAppItem> items = (List<ImageAppItem>) msg.obj;
		for (ImageAppItem item : items) {
			taskCache.removeByNameAndVersion(item.getPackageName(), item.getVersionCode());
		}
	}

	/**
	 * Reverse of ignoreUpdates: each app leaves the ignored list and, if it is an AppItem, rejoins
	 * the update list; other types are only removed. One 4216 is posted after the loop, even for
	 * an empty list.
	 */
	private void restoreUpdates(Message msg) {
		List<AppInfo> items = (List<AppInfo>) msg.obj;
		for (AppInfo appInfo : items) {
			SoftwareIgnoredTaskMark ignoredMark = taskMarkManager.getSoftwareIgnoredTaskMark();
			taskCache.removeByTypeAndName(ignoredMark, appInfo.getPackageName());
			SoftwareUpdateTaskMark updateMark = taskMarkManager.getSoftwareUpdateTaskMark(false);
			if (appInfo instanceof AppItem) {
				taskCache.addItemToType(updateMark, (AppItem) appInfo);
			}
		}
		Message stateMsg = Message.obtain();
		stateMsg.what = 4216;
		sendToApp(stateMsg);
	}

	/**
	 * Moves each app from the update list to the ignored list by package name; only AppItem
	 * instances are re-added, and 4216 is posted once.
	 */
	private void ignoreUpdates(Message msg) {
		List<AppInfo> items = (List<AppInfo>) msg.obj;
		for (AppInfo appInfo : items) {
			SoftwareUpdateTaskMark updateMark = taskMarkManager.getSoftwareUpdateTaskMark(false);
			taskCache.removeByTypeAndName(updateMark, appInfo.getPackageName());
			SoftwareIgnoredTaskMark ignoredMark = taskMarkManager.getSoftwareIgnoredTaskMark();
			if (appInfo instanceof AppItem) {
				taskCache.addItemToType(ignoredMark, (AppItem) appInfo);
			}
		}
		Message stateMsg = Message.obtain();
		stateMsg.what = 4216;
		sendToApp(stateMsg);
	}

	/**
	 * Download and later requests carry both the item id and the SourceInfo extra; setPackage
	 * restricts each intent to this app's own package.
	 */
	private void sendDownloadRequest(AppItem item, SourceInfo sourceInfo) {
		Intent intent = new Intent("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_REQUEST");
		intent.setPackage(app.getPackageName());
		intent.putExtra("download_item_id", item.getId());
		intent.putExtra("download_item_buss_id", sourceInfo);
		startAppService(intent);
	}

	/**
	 * Public entry point to the private sendDownloadRequest.
	 */
	public final void sendDownloadRequestPublic(AppItem item,
			SourceInfo sourceInfo) {
		sendDownloadRequest(item, sourceInfo);
	}

	/**
	 * sendRetryRequest keys the request by AppItem.getId() and sendRetryRequestFor by
	 * TaskItem.getItemId(); both use the same retry action and extra name.
	 */
	public void sendRetryRequest(AppItem item) {
		Intent intent = new Intent("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_RETRY");
		intent.putExtra("download_item_id", item.getId());
		intent.setPackage(app.getPackageName());
		startAppService(intent);
	}

	public void sendPauseRequest(TaskItem item) {
		Intent intent = new Intent("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_PAUSE");
		intent.putExtra("download_item_id", item.getItemId());
		intent.setPackage(app.getPackageName());
		startAppService(intent);
	}

	public void sendRetryRequestFor(TaskItem item) {
		Intent intent = new Intent("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_RETRY");
		intent.putExtra("download_item_id", item.getItemId());
		intent.setPackage(app.getPackageName());
		startAppService(intent);
	}

	public void sendCancelRequest(TaskItem item) {
		Intent intent = new Intent("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_CANCEL");
		intent.putExtra("download_item_id", item.getItemId());
		intent.setPackage(app.getPackageName());
		startAppService(intent);
	}

	public void sendDeleteRequest(TaskItem item) {
		Intent intent = new Intent("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_DELETE");
		intent.putExtra("download_item_id", item.getItemId());
		intent.setPackage(app.getPackageName());
		startAppService(intent);
	}

	public void sendLaterRequest(AppItem item, SourceInfo sourceInfo) {
		Intent intent = new Intent("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_LATER");
		intent.putExtra("download_item_id", item.getId());
		intent.putExtra("download_item_buss_id", sourceInfo);
		intent.setPackage(app.getPackageName());
		startAppService(intent);
	}

	/**
	 * Queues the task on the installer only when no APK is installed for the package, or when
	 * isSameKey reports a match with the installed APK, and returns whether it queued. A mismatch
	 * returns false and queues nothing.
	 */
	public boolean moveDownloadedFile(TaskItem item) {
		boolean sameKey = false;
		String installedApk = app.getPackageHelper().getApkPath(item.getPackageName());
		if (installedApk != null) {
			sameKey = app.getPackageHelper().isSameKey(item.getFilePath(), installedApk);
		} else {
			sameKey = true;
		}
		if (sameKey) {
			installer.enqueue(item);
		}
		return sameKey;
	}

	/**
	 * Recomputes the AppItem's state through DownloadHelper.getItemState, then looks up a task by
	 * that state and id and copies its getRating() value into the downloaded size; with no task
	 * found, the size is left as it was.
	 */
	@Override
	public void onItemChanged(BaseModel item) {
		if (item instanceof AppItem) {
			AppItem appItem = (AppItem) item;
			int state = downloadHelper.getItemState(appItem);
			appItem.setState(state);
			TaskItem task = (TaskItem) downloadCache.findByStateAndId(state,
					appItem.getId());
			if (task != null) {
				appItem.setDownloadedSize(task.getRating());
			}
		}
	}

	/**
	 * When a download task changes, the AppItem with the same id in the task cache is passed to
	 * the task cache's listeners.
	 */
	@Override
	public void onItemChanged(AbstractAppInfo item) {
		if (item instanceof TaskItem) {
			AppItem appItem = (AppItem) taskCache.getById(item.getItemId());
			taskCache.notifyListener(appItem);
		}
	}

	private DownloadHelper createDownloadHelper() {
		return new DownloadHelper(app, this);
	}

	private DownloadDao createDownloadDao() {
		return new DownloadDao(app);
	}

	/**
	 * Builds the request chain bottom-up: RequestBuilder feeds HttpApkClient, which ApiRequester
	 * wraps, and AppRequestHandler uses that with this module passed along.
	 */
	private AppRequestHandler createServiceHelper() {
		RequestBuilder builder = new RequestBuilder();
		HttpApkClient client = new HttpApkClient(app, builder);
		ApiRequester api = new ApiRequester(client, app,this);
		return new AppRequestHandler(app, api,this);
	}

	private TaskMarkManager createTaskMarkManager() {
		return new TaskMarkManager();
	}

	public AppInfoCache getTaskCache() {
		return this.taskCache;
	}

	public AppCacheStore getCacheStore() {
		return this.cacheStore;
	}

	public String getDownloadDir() {
		return downloadDir;
	}

	public String getBackupDir() {
		return backupDir;
	}

	/**
	 * Acts only when the hidden .0102 directory already exists. Its temp subdirectory is copied
	 * into the backup directory and deleted first, then the rest of the hidden directory goes to
	 * the download directory and is deleted; doing temp first keeps its files out of the download
	 * directory. A source is deleted even when its target is null, and delete errors are printed.
	 */
	public void cleanupTempFiles() {
		if (downloadHelper.hasHiddenDir()) {
			String sourceDir = downloadHelper.getTempDir();
			String targetDir = downloadHelper.getBackupDir();
			if (sourceDir != null) {
				if (targetDir != null) {
					AppUtils.copyDirectory(sourceDir, targetDir);
				}
				try {
					AppUtils.deleteFile(sourceDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			sourceDir = downloadHelper.getHiddenDir();
			targetDir = downloadHelper.getDownloadDir();
			if (sourceDir != null) {
				if (targetDir != null) {
					AppUtils.copyDirectory(sourceDir, targetDir);
				}
				try {
					AppUtils.deleteFile(sourceDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public DownloadHelper getDownloadHelper() {
		return downloadHelper;
	}

	public DownloadDao getDownloadDao() {
		return downloadDao;
	}

	public TaskMarkManager getTaskMarkManager() {
		return taskMarkManager;
	}

	public AppRequestHandler getServiceHelper() {
		return serviceHelper;
	}

	@Override
	public void unregister() {
		// The base class is unregistered before the DAO is closed; a close failure is printed, not
		// thrown.
		super.unregister();
		try {
			downloadDao.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {
		// Clears task marks and the list, detail and banner caches, and keeps the download cache,
		// DAO and backupList; all steps share one try, so an exception skips the clears after it.
		try {
			taskMarkManager.clearAll();
			taskCache.clear();
			cacheStore.clear();
			bannerCache.clear();
			itemCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AppDownloadCache getDownloadCache() {
		return downloadCache;
	}

	public AppDetailCache getItemCache() {
		return this.itemCache;
	}

	public BannerCache getBannerCache() {
		return this.bannerCache;
	}
}
