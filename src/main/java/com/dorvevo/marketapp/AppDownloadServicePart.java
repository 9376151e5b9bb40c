/*
 * Runs the app download lifecycle as a service module. startIntent checks the item's state, then
 * maps each action to add, cancel, retry, later, pause or delete. The base module's callbacks feed
 * progress, patch-type checks, completion checks and final success or failure back here. Each
 * action updates both the in-memory download cache and the download DAO, then posts a numeric
 * Message to the application's handler. Patch downloads (resource type 2) are verified and merged
 * onto the installed APK, and after a failure they are retried as full downloads.
 */
package com.dorvevo.marketapp;

import android.content.Intent;
import android.os.Message;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketapp.cache.AppDownloadCache;
import com.dorvevo.marketapp.cache.AppInfoCache;
import com.dorvevo.marketapp.download.DownloadDao;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.AsyncTaskModule;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.model.ResultInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.download.DownloadInfo;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.patch.PatchUtil;

import java.io.File;

public class AppDownloadServicePart extends AsyncTaskModule
{
	private AppModule appModule;
	private AppDownloadCache downloadItemCache;
	private AppInfoCache appItemCache;
	private DownloadDao downloadStore;

	public AppDownloadServicePart(AMApplication application)
	{
		super(application);
		// The shared caches and DAO are fetched once here; the "app_module" module must already be
		// registered.
		appModule = ((AppModule) application.getModule("app_module"));
		downloadItemCache = appModule.getDownloadCache();
		appItemCache = appModule.getTaskCache();
		downloadStore = appModule.getDownloadDao();
	}

	private TaskItem createDownloadItem(AppItem appItem,
			SourceInfo sourceInfo)
	{
		// An existing task for this app id is reused only when its state is 6; in any other state
		// null is returned and the caller starts nothing.
		TaskItem taskItem = (TaskItem) this.downloadItemCache
				.findById(appItem.getId());
		if (taskItem == null)
		{
			String filePath = this.appModule.getDownloadHelper()
					.getFilePathById(appItem.getId());
			// Without a download file path no task can be built, so the handler gets message 4210
			// and null is returned.
			if (filePath != null)
			{
				taskItem = new TaskItem();
				taskItem.setItemId(appItem.getId());
				// New tasks start in state 6, the same state markDownloadLater keeps; addDownload
				// then moves them to 5.
				taskItem.setState(6);
				taskItem.setLabel(appItem.getVersionName());
				taskItem.setVersionCode(appItem.getVersionCode());
				taskItem.setPackageName(appItem.getPackageName());
				taskItem.setFilePath(filePath);
				taskItem.setPatchState(0);
				taskItem.setName(appItem.getName());
				taskItem.setVersionName(appItem.getVersionName());
				taskItem.setImgWraper(appItem.getImgWraper());
				taskItem.setRecordAppId(appItem.getId());
				taskItem.setSourceAppId(appItem.getId());
				taskItem.setSourceInfo(sourceInfo);

				// A result info marks a patch download: its message, code and detail become the
				// patch MD5, size and low MD5, and the resource type is 2. The app's own MD5 and
				// size are kept as the full values for fallback. Without a result info, the full
				// MD5 and size are used with resource type 1.
				if (appItem.getResultInfo() != null)
				{
					ResultInfo resultInfo = appItem.getResultInfo();
					taskItem.setMd5(resultInfo.getMessage());
					taskItem.setSize(resultInfo.getCode());
					taskItem.setLowMd5(resultInfo.getDetail());
					taskItem.setResType(2);

					taskItem.setFullMd5(appItem.getMd5());
					taskItem.setFullSize(appItem.getSize());
				} else
				{
					taskItem.setMd5(appItem.getMd5());
					taskItem.setSize(appItem.getSize());
					taskItem.setResType(1);
				}
			} else
			{
				Message message = Message.obtain();
				message.what = 4210;
				message.obj = taskItem;
				this.app.sendMessageToHandler(message);
			}
		} else if (taskItem.getState() != 6)
		{
			taskItem = null;
		}
		return taskItem;
	}

	/**
	 * Synchronized, so one instance merges at most one patch at a time.
	 */
	private synchronized void applyPatch(TaskItem downloadItem,
			DownloadInfo downloadInfo) throws Exception
	{
		String patchedPath = null;
		try
		{
			String oldApkPath = this.app.getPackageHelper().getApkPath(
					downloadItem.getPackageName());
			// The installed APK of the same package is the patch base; without it the merge fails
			// at once.
			if ((!new File(oldApkPath).isFile()))
				throw new Exception("could not found old version apk");
			// The merged APK is written next to the patch file with ".out" appended, for example
			// x.apk becomes x.apk.out.
			patchedPath = downloadItem.getFilePath() + ".out";
			PatchUtil.applyPatch(true, oldApkPath, downloadItem.getFilePath(), patchedPath);
			String patchedMd5 = HashUtil.fileMd5(patchedPath);
			// The merged file is kept only if its MD5 is non-blank and equals the full MD5
			// recorded when the task was built. It then replaces the patch file under the original
			// path and gets mode 755.
			if ((!AppUtils.isBlank(patchedMd5))
					&& (!AppUtils.isBlank(downloadItem.getFullMd5()))
					&& (patchedMd5.equals(downloadItem.getFullMd5())))
			{
				File patchFile = new File(downloadItem.getFilePath());
				if (patchFile.delete())
				{
					File patchedFile = new File(patchedPath);
					if (!patchedFile.renameTo(patchFile))
						throw new Exception(
								"could not rename targetFile: " + patchedFile.getAbsolutePath());
					AppUtils.chmod755(patchFile.getAbsolutePath());
					return;
				}
				throw new Exception("could not delete patchFile (downloadfile): " + patchFile.getAbsolutePath());
			}
			throw new Exception(
					"could not get targetFile or remote md5 or local md5 or md5 not equals, remote: " + downloadItem.getFullMd5() + " local: " + patchedMd5);

		} catch (Exception e)
		{
			// Any failure sets patch state 2, which triggers the cleanup below and makes
			// restartDownload fall back to a full download.
			downloadItem.setPatchState(2);
			throw e;
		} finally
		{
			// Cleanup depends on patch state 2, so a successful merge leaves its renamed file in
			// place.
			if (downloadItem.getPatchState() == 2)
			{
				File patchFile = new File(downloadItem.getFilePath());
				if ((patchFile.exists()) && (patchFile.isFile()))
					patchFile.delete();
				if (!AppUtils.isBlank(patchedPath))
				{
					File patchedFile = new File(patchedPath);
					if ((patchedFile.exists()) && (patchedFile.isFile()))
						patchedFile.delete();
				}
			}
		}
	}

	private void installDownloadedApk(TaskItem taskItem)
	{
		try
		{
			boolean silentInstalled = false;
			// Progress (rating) is set equal to the size before state 4 is saved to both the cache
			// and the DAO.
			taskItem.setRating(taskItem.getSize());
			this.downloadItemCache.updateState(taskItem, 4);
			this.downloadStore.updateState(taskItem
					.getItemId(), 4, taskItem
					.getSize(), taskItem.getPatchState());
			// With auto-install on, moveDownloadedFile reports whether a silent install happened;
			// message 4202 reports that case and 4203 every other one.
			if (this.app.getBaseConfig()
					.isAutoInstall())
				silentInstalled = this.appModule
						.moveDownloadedFile(taskItem);
			Message message = Message.obtain();
			message.obj = taskItem;
			if (silentInstalled)
				message.what = 4202;
			else
				message.what = 4203;

			this.app.sendMessageToHandler(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void onDownloadFailed(TaskItem downloadItem)
	{
		try
		{
			this.downloadItemCache.updateState(downloadItem, 6);
			// Progress is rounded up before saving, for example 123.4 KB is stored as 124.0.
			this.downloadStore.updateState(downloadItem
					.getItemId(), 6, Math.ceil(downloadItem.getRating()), downloadItem.getPatchState());
			Message message = Message.obtain();
			message.obj = downloadItem;
			message.what = 4204;
			this.app.sendMessageToHandler(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void prepare()
	{
		// Posts message 4212 and does nothing else.
		Message message = Message.obtain();
		message.what = 4212;
		this.app.sendMessageToHandler(message);
	}

	public void handleDownloadEvent(int result, TaskItem downloadItem)
	{
		// Result 0 installs, 1 fails the download, and any other value is ignored.
		if (result == 0)
			installDownloadedApk(downloadItem);
		else if (result == 1)
			onDownloadFailed(downloadItem);
	}

	@Override
	public void onStateChanged(int result, AbstractAppInfo downloadItem)
	{
		handleDownloadEvent(result, (TaskItem) downloadItem);
	}

	@Override
	public void startIntent(Intent intent, int startId)
	{
		// Each action reads the item id from "download_item_id", defaulting to -49, and throws
		// IllegalStateException when the looked-up item is missing or in the wrong state.
		if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_REQUEST"
				.equals(intent
						.getAction()))
		{
			long itemId = intent
					.getLongExtra("download_item_id", -49L);
			AppItem appItem = (AppItem) this.appItemCache
					.getById(itemId);
			// A new download needs the app in state 0, 1 or 8.
			if ((appItem == null)
					|| ((appItem.getState() != 1)
					&& (appItem.getState() != 0)
					&& (appItem.getState() != 8)))
				throw new IllegalStateException(
						"appItem is invalid: " + appItem);

			// The source info arrives as a Serializable extra; a null task from createDownloadItem
			// means nothing is queued.
			TaskItem taskItem = createDownloadItem(appItem, (SourceInfo) intent.getSerializableExtra("download_item_buss_id"));
			if (taskItem != null)
				addDownload(taskItem);

		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_CANCEL"
				.equals(intent.getAction()))
		{
			long itemId = intent
					.getLongExtra("download_item_id", -49L);
			TaskItem downloadItem = (TaskItem) this.downloadItemCache
					.findById(itemId);
			// Cancelling accepts a download in any state.
			if (downloadItem == null)
				throw new IllegalStateException(
						"downloadItem is invalid: " + downloadItem);
			cancelDownload(downloadItem);
		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_RETRY"
				.equals(intent
						.getAction()))
		{
			long itemId = intent
					.getLongExtra("download_item_id", -49L);
			TaskItem downloadItem = (TaskItem) this.downloadItemCache
					.findById(itemId);
			// Retry needs state 6, the state left by failure, pause or markDownloadLater.
			if ((downloadItem == null)
					|| (downloadItem
					.getState() != 6))
				throw new IllegalStateException(
						"downloadItem is invalid: " + downloadItem);
			restartDownload(downloadItem);
		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_LATER"
				.equals(intent.getAction()))
		{
			long itemId = intent
					.getLongExtra("download_item_id", -49L);
			AppItem appItem = (AppItem) this.appItemCache
					.getById(itemId);
			TaskItem taskItem;
			// Narrower than a plain request, because state 1 is not accepted here.
			if ((appItem != null)
					&& ((appItem
					.getState() == 0) || (appItem
					.getState() == 8)))
			{
				taskItem = createDownloadItem(appItem, (SourceInfo) intent.getSerializableExtra("download_item_buss_id"));
				if (taskItem != null)
					markDownloadLater(taskItem);
			} else
			{
				throw new IllegalStateException("appItem is invalid: " + appItem);
			}
		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_PAUSE"
				.equals(intent.getAction()))
		{
			long itemId = intent
					.getLongExtra("download_item_id", -49L);
			TaskItem downloadItem = (TaskItem) this.downloadItemCache
					.findById(itemId);
			// Pause needs state 5, the state set by addDownload and restartDownload.
			if ((downloadItem == null)
					|| (downloadItem
					.getState() != 5))
				throw new IllegalStateException(
						"downloadItem is invalid: " + downloadItem);
			pauseDownload(downloadItem);
		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_DELETE"
				.equals(intent.getAction()))
		{
			long itemId = intent
					.getLongExtra("download_item_id", -49L);
			TaskItem downloadItem = (TaskItem) this.downloadItemCache
					.findById(itemId);
			// Delete needs state 4, which installDownloadedApk sets.
			if ((downloadItem == null)
					|| (downloadItem
					.getState() != 4))
				throw new IllegalStateException(
						"downloadItem is invalid: " + downloadItem);
			deleteDownload(downloadItem);
		}
	}

	public void addDownload(TaskItem downloadItem)
	{
		try
		{
			// The cache state is set first, and the row id from the insert is stored on the item
			// before the task starts, so the running task already carries its id.
			this.downloadItemCache.updateState(downloadItem, 5);
			downloadItem.setId(this.downloadStore
					.insert(downloadItem));
			startTask(downloadItem);
			Message message = Message.obtain();
			message.what = 4201;
			message.obj = downloadItem;
			this.app.sendMessageToHandler(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updateProgress(TaskItem downloadItem,
			int downloadedBytes)
	{
		// Bytes are kept as kilobytes, for example 1536 bytes becomes 1.5.
		this.downloadItemCache.updateProgress(downloadItem, downloadedBytes / 1024.0D);
	}

	public void checkPatchType(TaskItem downloadItem,
			DownloadInfo downloadInfo) throws Exception
	{
		// A patch was expected but the server offered another resource type; patch state 2 lets a
		// later retry fall back to the full file.
		if ((downloadItem
				.getResType() == 2)
				&& (downloadItem
				.getResType() != downloadInfo
				.getType()))
		{
			downloadItem.setPatchState(2);
			throw new Exception(
					"could not download apk patch, downloadInfo restype wrong. downloadInfo restype: " + downloadInfo
							.getType());
		}

	}

	@Override
	public void onTaskAttach(AbstractAppInfo downloadItem)
	{
		// Stamps the device id and sign on each task as it is attached.
		fillDeviceSign((TaskItem) downloadItem);
	}

	@Override
	public void onProgress(AbstractAppInfo downloadItem,
			int downloadedBytes)
	{
		updateProgress((TaskItem) downloadItem, downloadedBytes);
	}

	@Override
	public void onDownloadInfo(AbstractAppInfo downloadItem,
			DownloadInfo downloadInfo) throws Exception
	{
		checkPatchType((TaskItem) downloadItem, downloadInfo);
	}

	@Override
	public void onInfoRequest(RequestConfig config)
	{
	}

	public void restartDownload(TaskItem downloadItem)
	{
		try
		{
			// After a failed patch, the task becomes a full download: the full size and MD5
			// replace the patch values and progress restarts at 0. The app's result info is
			// cleared, so createDownloadItem will not build a patch task for it again.
			if ((downloadItem
					.getResType() == 2)
					&& (downloadItem
					.getPatchState() == 2))
			{
				downloadItem.setResType(1);
				downloadItem.setSize(downloadItem
						.getFullSize());
				downloadItem.setMd5(downloadItem
						.getFullMd5());
				downloadItem.setRating(0.0D);
				AppItem appItem = (AppItem) this.appItemCache
						.getById(downloadItem
								.getItemId());
				if (appItem != null)
					appItem.setResultInfo(null);
			}
			// Patch state is reset on every restart, so a retried download does not start out
			// marked as a failed patch.
			downloadItem.setPatchState(0);
			this.downloadItemCache.updateState(downloadItem, 5);
			this.downloadStore.updateState(downloadItem
					.getItemId(), 5, downloadItem
					.getRating(), downloadItem
					.getPatchState());
			startTask(downloadItem);
			Message message = Message.obtain();
			message.what = 4207;
			message.obj = downloadItem;
			this.app.sendMessageToHandler(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void verifyDownloadedFile(TaskItem downloadItem,
			DownloadInfo downloadInfo) throws Exception
	{
		String fileMd5 = HashUtil.fileMd5(downloadItem
				.getFilePath());
		// The MD5 check runs only when both values are non-blank; a blank one skips it and the
		// file is accepted.
		if ((!AppUtils.isBlank(fileMd5))
				&& (!AppUtils.isBlank(downloadItem
				.getMd5()))
				&& (!fileMd5.equals(downloadItem
				.getMd5())))
		{
			throw new Exception(
					"md5 not equal, remote: " + downloadItem
							.getMd5() + " local: " + fileMd5);
		}
		// Patch files then get state 10 in the cache only, message 4209 and the merge; a merge
		// failure propagates out of onComplete.
		if (downloadItem
				.getResType() == 2)
		{
			this.downloadItemCache.setStateOnly(downloadItem, 10);
			Message message = Message.obtain();
			message.obj = downloadItem;
			message.what = 4209;
			this.app.sendMessageToHandler(message);
			applyPatch(downloadItem, downloadInfo);
		}
	}

	@Override
	public void onComplete(AbstractAppInfo downloadItem,
			DownloadInfo downloadInfo) throws Exception
	{
		verifyDownloadedFile((TaskItem) downloadItem, downloadInfo);
	}

	public void cancelDownload(TaskItem downloadItem)
	{
		try
		{
			// Unlike deleteDownload, this also stops the running task.
			this.downloadItemCache.removeById(downloadItem
					.getItemId());
			this.downloadStore.deleteByAppId(downloadItem
					.getItemId());
			stopTask(downloadItem);
			Message message = Message.obtain();
			message.what = 4206;
			message.obj = downloadItem;
			this.app.sendMessageToHandler(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void markDownloadLater(TaskItem downloadItem)
	{
		try
		{
			// Stored and inserted like addDownload, but no task is started and the message carries
			// only the app name.
			this.downloadItemCache.updateState(downloadItem, 6);
			downloadItem.setId(this.downloadStore
					.insert(downloadItem));
			Message message = Message.obtain();
			message.what = 4208;
			message.obj = downloadItem
					.getName();
			this.app.sendMessageToHandler(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void pauseDownload(TaskItem downloadItem)
	{
		try
		{
			// Progress is rounded up as in onDownloadFailed before the task is paused.
			this.downloadItemCache.updateState(downloadItem, 6);
			this.downloadStore.updateState(downloadItem
					.getItemId(), 6, Math.ceil(downloadItem
					.getRating()), downloadItem
					.getPatchState());
			pauseTask(downloadItem);
			Message message = Message.obtain();
			message.what = 4205;
			message.obj = downloadItem;
			this.app.sendMessageToHandler(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void deleteDownload(TaskItem downloadItem)
	{
		try
		{
			// Removes the record only; no task is stopped.
			this.downloadItemCache.removeById(downloadItem
					.getItemId());
			this.downloadStore.deleteByAppId(downloadItem
					.getItemId());
			Message message = Message.obtain();
			message.what = 4211;
			message.obj = downloadItem;
			this.app.sendMessageToHandler(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void fillDeviceSign(TaskItem downloadItem)
	{
		// The device sign is the MD5 of the IMEI concatenated with a fixed string constant.
		downloadItem.setDeviceId(this.app.getMarketConfig().getImei());
		downloadItem.setDeviceSign(HashUtil
				.md5(this.app.getMarketConfig().getImei() + "SIGN_SALT_PLACEHOLDER"));
	}
}
