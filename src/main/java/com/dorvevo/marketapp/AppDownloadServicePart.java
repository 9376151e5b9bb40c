package com.dorvevo.marketapp;

import android.content.Intent;
import android.os.Message;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketapp.cache.AppDataCache;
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
	private AppDataCache downloadItemCache;
	private AppInfoCache appItemCache;
	private DownloadDao downloadStore;

	public AppDownloadServicePart(AMApplication paramAMApplication)
	{
		super(paramAMApplication);
		appModule = ((AppModule) paramAMApplication.getModule("app_module"));
		downloadItemCache = appModule.getDownloadCache();
		appItemCache = appModule.getTaskCache();
		downloadStore = appModule.getAppInfoHelper();
	}

	private TaskItem createDownloadItem(AppItem appItem,
			SourceInfo sourceInfo)
	{
		TaskItem taskItem = (TaskItem) this.downloadItemCache
				.findById(appItem.getId());
		if (taskItem == null)
		{
			String str = this.appModule.getDownloadHelper()
					.getFilePathById(appItem.getId());
			if (str != null)
			{
				taskItem = new TaskItem();
				taskItem.setItemId(appItem.getId());
				taskItem.setState(6);
				taskItem.setLabel(appItem.getVersionName());
				taskItem.setVersionCode(appItem.getVersionCode());
				taskItem.setPackageName(appItem.getPackageName());
				taskItem.setFilePath(str);
				taskItem.setPatchState(0);
				taskItem.setName(appItem.getName());
				taskItem.setVersionName(appItem.getVersionName());
				taskItem.setImgWraper(appItem.getImgWraper());
				taskItem.setRecordAppId(appItem.getId());
				taskItem.setSourceAppId(appItem.getId());
				taskItem.setSourceInfo(sourceInfo);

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
				Message localMessage = Message.obtain();
				localMessage.what = 4210;
				localMessage.obj = taskItem;
				this.app.sendMessageToHandler(localMessage);
			}
		} else if (taskItem.getState() != 6)
		{
			taskItem = null;
		}
		return taskItem;
	}

	private synchronized void applyPatch(TaskItem paramDownloadItem,
			DownloadInfo paramDownloadEvent) throws Exception
	{
		String str1 = null;
		try
		{
			String str2 = this.app.getPackageHelper().getApkPath(
					paramDownloadItem.getPackageName());
			if ((!new File(str2).isFile()))
				throw new Exception("could not found old version apk");
			str1 = paramDownloadItem.getFilePath() + ".out";
			PatchUtil.applyPatch(true, str2, paramDownloadItem.getFilePath(), str1);
			String str3 = HashUtil.fileMd5(str1);
			if ((!AppUtils.isBlank(str3))
					&& (!AppUtils.isBlank(paramDownloadItem.getFullMd5()))
					&& (str3.equals(paramDownloadItem.getFullMd5())))
			{
				File localFile1 = new File(paramDownloadItem.getFilePath());
				if (localFile1.delete())
				{
					File localFile2 = new File(str1);
					if (!localFile2.renameTo(localFile1))
						throw new Exception(
								"could not rename targetFile: " + localFile2.getAbsolutePath());
					AppUtils.chmod755(localFile1.getAbsolutePath());
					return;
				}
				throw new Exception("could not delete patchFile (downloadfile): " + localFile1.getAbsolutePath());
			}
			throw new Exception(
					"could not get targetFile or remote md5 or local md5 or md5 not equals, remote: " + paramDownloadItem.getFullMd5() + " local: " + str3);

		} catch (Exception localException)
		{
			paramDownloadItem.setPatchState(2);
			throw localException;
		} finally
		{
			if (paramDownloadItem.getPatchState() == 2)
			{
				File localFile3 = new File(paramDownloadItem.getFilePath());
				if ((localFile3.exists()) && (localFile3.isFile()))
					localFile3.delete();
				if (!AppUtils.isBlank(str1))
				{
					File localFile4 = new File(str1);
					if ((localFile4.exists()) && (localFile4.isFile()))
						localFile4.delete();
				}
			}
		}
	}

	private void installDownloadedApk(TaskItem taskItem)
	{
		try
		{
			boolean silentInstalled = false;
			taskItem.setRating((double) taskItem.getSize());
			this.downloadItemCache.updateState(taskItem, 4);
			this.downloadStore.updateState(taskItem
					.getItemId(), 4, taskItem
					.getSize(), taskItem.getPatchState());
			if (this.app.getBaseConfig()
					.isAutoInstall())
				silentInstalled = this.appModule
						.moveDownloadedFile(taskItem);
			Message localMessage = Message.obtain();
			localMessage.obj = taskItem;
			if (silentInstalled)
				localMessage.what = 4202;
			else
				localMessage.what = 4203;

			this.app.sendMessageToHandler(localMessage);
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	private void onDownloadFailed(TaskItem downloadItem)
	{
		try
		{
			this.downloadItemCache.updateState(downloadItem, 6);
			this.downloadStore.updateState(downloadItem
					.getItemId(), 6, Math.ceil(downloadItem.getRating()), downloadItem.getPatchState());
			Message localMessage = Message.obtain();
			localMessage.obj = downloadItem;
			localMessage.what = 4204;
			this.app.sendMessageToHandler(localMessage);
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	@Override
	public void prepare()
	{
		Message message = Message.obtain();
		message.what = 4212;
		this.app.sendMessageToHandler(message);
	}

	public void handleDownloadEvent(int paramInt, TaskItem paramDownloadItem)
	{
		if (paramInt == 0)
			installDownloadedApk(paramDownloadItem);
		else if (paramInt == 1)
			onDownloadFailed(paramDownloadItem);
	}

	@Override
	public void onStateChanged(int paramInt, AbstractAppInfo paramAbstractAppItem)
	{
		handleDownloadEvent(paramInt, (TaskItem) paramAbstractAppItem);
	}

	@Override
	public void startIntent(Intent intent, int paramInt)
	{
		if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_REQUEST"
				.equals(intent
						.getAction()))
		{
			long paramm = intent
					.getLongExtra("download_item_id", -49L);
			AppItem localm = (AppItem) this.appItemCache
					.getById(paramm);
			if ((localm == null)
					|| ((localm.getState() != 1)
					&& (localm.getState() != 0)
					&& (localm.getState() != 8)))
				throw new IllegalStateException(
						"appItem is invalid: " + localm);

			TaskItem localObject = createDownloadItem(localm, (SourceInfo) intent.getSerializableExtra("download_item_buss_id"));
			if (localObject != null)
				addDownload(localObject);

		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_CANCEL"
				.equals(intent.getAction()))
		{
			long paramm = intent
					.getLongExtra("download_item_id", -49L);
			TaskItem downloadItem = (TaskItem) this.downloadItemCache
					.findById(paramm);
			if (downloadItem == null)
				throw new IllegalStateException(
						"downloadItem is invalid: " + downloadItem);
			cancelDownload(downloadItem);
		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_RETRY"
				.equals(intent
						.getAction()))
		{
			long paramLong = intent
					.getLongExtra("download_item_id", -49L);
			TaskItem downloadItem = (TaskItem) this.downloadItemCache
					.findById(paramLong);
			if ((downloadItem == null)
					|| (downloadItem
					.getState() != 6))
				throw new IllegalStateException(
						"downloadItem is invalid: " + downloadItem);
			restartDownload(downloadItem);
		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_LATER"
				.equals(intent.getAction()))
		{
			long localLong = intent
					.getLongExtra("download_item_id", -49L);
			AppItem localm = (AppItem) this.appItemCache
					.getById(localLong);
			TaskItem localDiTaskItem;
			if ((localm != null)
					&& ((localm
					.getState() == 0) || (localm
					.getState() == 8)))
			{
				localDiTaskItem = createDownloadItem(localm, (SourceInfo) intent.getSerializableExtra("download_item_buss_id"));
				if (localDiTaskItem != null)
					markDownloadLater(localDiTaskItem);
			} else
			{
				throw new IllegalStateException("appItem is invalid: " + localm);
			}
		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_PAUSE"
				.equals(intent.getAction()))
		{
			long paramLong = intent
					.getLongExtra("download_item_id", -49L);
			TaskItem downloadItem = (TaskItem) this.downloadItemCache
					.findById(paramLong);
			if ((downloadItem == null)
					|| (downloadItem
					.getState() != 5))
				throw new IllegalStateException(
						"downloadItem is invalid: " + downloadItem);
			pauseDownload(downloadItem);
		} else if ("com.dorvevo.marketapp.ACTION_SERVICE_APP_DOWNLOAD_DELETE"
				.equals(intent.getAction()))
		{
			long paramLong = intent
					.getLongExtra("download_item_id", -49L);
			TaskItem downloadItem = (TaskItem) this.downloadItemCache
					.findById(paramLong);
			if ((downloadItem == null)
					|| (downloadItem
					.getState() != 4))
				throw new IllegalStateException(
						"downloadItem is invalid: " + downloadItem);
			deleteDownload(downloadItem);
		}
	}

	public void addDownload(TaskItem paramDownloadItem)
	{
		try
		{
			this.downloadItemCache.updateState(paramDownloadItem, 5);
			paramDownloadItem.setId(this.downloadStore
					.insert(paramDownloadItem));
			startTask((AbstractAppInfo) paramDownloadItem);
			Message localMessage = Message.obtain();
			localMessage.what = 4201;
			localMessage.obj = paramDownloadItem;
			this.app.sendMessageToHandler(localMessage);
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public void updateProgress(TaskItem paramDownloadItem,
			int paramLong)
	{
		this.downloadItemCache.updateProgress(paramDownloadItem, paramLong / 1024.0D);
	}

	public void checkPatchType(TaskItem paramDownloadItem,
			DownloadInfo paramDownloadEvent) throws Exception
	{
		if ((paramDownloadItem
				.getResType() == 2)
				&& (paramDownloadItem
				.getResType() != paramDownloadEvent
				.getType()))
		{
			paramDownloadItem.setPatchState(2);
			throw new Exception(
					"could not download apk patch, downloadInfo restype wrong. downloadInfo restype: " + paramDownloadEvent
							.getType());
		}

	}

	@Override
	public void onTaskAttach(AbstractAppInfo paramDownloadItem)
	{
		fillDownloadPaths((TaskItem) paramDownloadItem);
	}

	@Override
	public void onProgress(AbstractAppInfo paramDownloadItem,
			int paramLong)
	{
		updateProgress((TaskItem) paramDownloadItem, paramLong);
	}

	@Override
	public void onDownloadInfo(AbstractAppInfo paramDownloadItem,
			DownloadInfo paramDownloadEvent) throws Exception
	{
		checkPatchType((TaskItem) paramDownloadItem, paramDownloadEvent);
	}

	@Override
	public void onInfoRequest(RequestConfig paramm)
	{
	}

	public void restartDownload(TaskItem paramDownloadItem)
	{
		try
		{
			if ((paramDownloadItem
					.getResType() == 2)
					&& (paramDownloadItem
					.getPatchState() == 2))
			{
				paramDownloadItem.setResType(1);
				paramDownloadItem.setSize(paramDownloadItem
						.getFullSize());
				paramDownloadItem.setMd5(paramDownloadItem
						.getFullMd5());
				paramDownloadItem.setRating(0.0D);
				AppItem localm = (AppItem) this.appItemCache
						.getById(paramDownloadItem
								.getItemId());
				if (localm != null)
					localm.setResultInfo((ResultInfo) null);
			}
			paramDownloadItem.setPatchState(0);
			this.downloadItemCache.updateState(paramDownloadItem, 5);
			this.downloadStore.updateState(paramDownloadItem
					.getItemId(), 5, paramDownloadItem
					.getRating(), paramDownloadItem
					.getPatchState());
			startTask((AbstractAppInfo) paramDownloadItem);
			Message localMessage = Message.obtain();
			localMessage.what = 4207;
			localMessage.obj = paramDownloadItem;
			this.app.sendMessageToHandler(localMessage);
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public void verifyDownloadedFile(TaskItem paramDownloadItem,
			DownloadInfo paramDownloadEvent) throws Exception
	{
		String str = HashUtil.fileMd5(paramDownloadItem
				.getFilePath());
		if ((!AppUtils.isBlank(str))
				&& (!AppUtils.isBlank(paramDownloadItem
				.getMd5()))
				&& (!str.equals(paramDownloadItem
				.getMd5())))
		{
			throw new Exception(
					"md5 not equal, remote: " + paramDownloadItem
							.getMd5() + " local: " + str);
		}
		if (paramDownloadItem
				.getResType() == 2)
		{
			this.downloadItemCache.setStateOnly(paramDownloadItem, 10);
			Message localMessage = Message.obtain();
			localMessage.obj = paramDownloadItem;
			localMessage.what = 4209;
			this.app.sendMessageToHandler(localMessage);
			applyPatch(paramDownloadItem, paramDownloadEvent);
		}
	}

	@Override
	public void onComplete(AbstractAppInfo paramDownloadItem,
			DownloadInfo paramDownloadEvent) throws Exception
	{
		verifyDownloadedFile((TaskItem) paramDownloadItem, paramDownloadEvent);
	}

	public void cancelDownload(TaskItem paramDownloadItem)
	{
		try
		{
			this.downloadItemCache.removeById(paramDownloadItem
					.getItemId());
			this.downloadStore.deleteByAppId(paramDownloadItem
					.getItemId());
			stopTask((AbstractAppInfo) paramDownloadItem);
			Message localMessage = Message.obtain();
			localMessage.what = 4206;
			localMessage.obj = paramDownloadItem;
			this.app.sendMessageToHandler(localMessage);
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public void markDownloadLater(TaskItem paramDownloadItem)
	{
		try
		{
			this.downloadItemCache.updateState(paramDownloadItem, 6);
			paramDownloadItem.setId(this.downloadStore
					.insert(paramDownloadItem));
			Message localMessage = Message.obtain();
			localMessage.what = 4208;
			localMessage.obj = paramDownloadItem
					.getName();
			this.app.sendMessageToHandler(localMessage);
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public void pauseDownload(TaskItem paramDownloadItem)
	{
		try
		{
			this.downloadItemCache.updateState(paramDownloadItem, 6);
			this.downloadStore.updateState(paramDownloadItem
					.getItemId(), 6, Math.ceil(paramDownloadItem
					.getRating()), paramDownloadItem
					.getPatchState());
			pauseTask((AbstractAppInfo) paramDownloadItem);
			Message localMessage = Message.obtain();
			localMessage.what = 4205;
			localMessage.obj = paramDownloadItem;
			this.app.sendMessageToHandler(localMessage);
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public void deleteDownload(TaskItem paramDownloadItem)
	{
		try
		{
			this.downloadItemCache.removeById(paramDownloadItem
					.getItemId());
			this.downloadStore.deleteByAppId(paramDownloadItem
					.getItemId());
			Message localMessage = Message.obtain();
			localMessage.what = 4211;
			localMessage.obj = paramDownloadItem;
			this.app.sendMessageToHandler(localMessage);
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public void fillDownloadPaths(TaskItem paramDownloadItem)
	{
		paramDownloadItem.setDeviceId(this.app.getMarketConfig().getImei());
		paramDownloadItem.setDeviceSign(HashUtil
				.md5(this.app.getMarketConfig().getImei() + "SIGN_SALT_PLACEHOLDER"));
	}
}
