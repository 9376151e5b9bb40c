/*
 * Runs facade downloads for the application service: startIntent turns request, cancel, pause,
 * retry and delete intents keyed by a "download_item_id" extra into actions on FacadeBean records
 * kept in the module's download cache. Most actions change the bean's state in that cache, call
 * the inherited task method, then post a numbered message to the application handler. The task
 * framework calls back through the AbstractAppInfo overrides at the end, which cast to FacadeBean
 * and route to file info, progress and finish or fail handling. States used here are 5 while
 * running, 6 when new, paused or failed, and 4 when finished.
 */
package com.dorvevo.marketfac;

import android.content.Intent;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.marketfac.model.FacadeBean;
import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketfac.task.mark.FacadeListTaskMark;
import com.dorvevo.marketfac.cache.FacadeDownloadCache;
import com.dorvevo.marketfac.cache.FacadeListCache;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.AsyncTaskModule;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.download.DownloadInfo;

import java.io.File;

public class FacDownloadServicePart extends AsyncTaskModule	{

	private FacadeDownloadCache downloadCache;

	private FacadeListCache itemCache;

	private FacModule facModule;

	/**
	 * Reads both caches from the module once, so the module registered as "fac_module" must
	 * already have run its loadConfig, where those caches are created; otherwise these fields keep
	 * null.
	 */
	public FacDownloadServicePart(AMApplication app) {
		super(app);
		this.facModule = (FacModule) app.getModule("fac_module");
		this.itemCache = this.facModule.getItemCache();
		this.downloadCache = this.facModule.getDownloadCache();
	}

	/**
	 * Returns a bean ready to download, or null. An existing bean is reused only in state 6; any
	 * other state yields null, so a running or finished download is not started twice. Without an
	 * existing bean a new one is built in state 6 at position 0, or, when storage has no base
	 * path, message 6108 is posted and null returned.
	 */
	private FacadeBean prepareItem(FacadeItem item) {
		FacadeBean bean = (FacadeBean) this.downloadCache.findById(item.getId());

		if (bean == null) {
                String path = this.facModule.getStorage().getPath(item.getName());
                if(path != null){
                    bean = new FacadeBean();
                    bean.setItemId(item.getId());
                    bean.setState(6);
                    bean.setVersion(item.getVersion());
                    bean.setFpName(item.getFpName());
                    bean.setItemTitle(item.getTitle());
                    bean.setSavePath(path);
                    bean.setPosition(0);
                    bean.setName(item.getName());
                    // The title field carries the item's download URL.
                    bean.setTitle(item.getDownloadUrl());
                    ImageInfo imageInfo = item.getImgWraper().getInfo("fac_icon", "fac_icon");
                    if(imageInfo != null){
                        bean.getImgWraper().putInfo(imageInfo);
                    }
                    bean.setMd5(item.getMd5());
                    bean.setSize(item.getSize());
                    bean.setPageIndex(1);
                }else{
                // no storage location available for the facade
                android.os.Message msg = android.os.Message.obtain();
                msg.what = 6108;
                msg.obj = bean;
                this.app.sendMessageToHandler(msg);
                }
		} else if (bean.getState() != 6) {
			bean = null;
		}

		return bean;
	}

	/**
	 * Copies the size into the rating, which FacModule later copies to the item's score; failures
	 * are printed and swallowed.
	 */
	private void notifyFinished(FacadeBean bean) {
		try {
			bean.setRating(bean.getSize());
			this.downloadCache.updateState(bean, 4);
			android.os.Message msg = android.os.Message.obtain();
			msg.obj = bean.getItemTitle();
			msg.what = 6102;
			this.app.sendMessageToHandler(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * State 6 is the same state pauseTask stores, so the retry action accepts a failed bean.
	 */
	private void notifyFailed(FacadeBean bean) {
		try {
			this.downloadCache.updateState(bean, 6);
			android.os.Message msg = android.os.Message.obtain();
			msg.obj = bean;
			msg.what = 6106;
			this.app.sendMessageToHandler(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepare() {
		android.os.Message msg = android.os.Message.obtain();
		msg.what = 6110;
		this.app.sendMessageToHandler(msg);
	}

	public void onStateChanged(int event, FacadeBean bean) {
		// 0: download finished, 1: download failed
		if (event == 0) {
			notifyFinished(bean);
		} else if (event == 1) {
			notifyFailed(bean);
		}
	}

	/**
	 * Each action reads the id from the "download_item_id" extra, -49 when missing. Request needs
	 * a cached item in state 0 or 8, cancel any stored bean, pause a bean in state 5, retry a bean
	 * in state 6; otherwise IllegalStateException is thrown. Unknown actions do nothing.
	 */
	@Override
	public void startIntent(Intent intent, int flags) {
		if ("com.dorvevo.marketfac.ACTION_SERVICE_FAC_DOWNLOAD_REQUEST".equals(intent.getAction())) {
			long id = intent.getLongExtra("download_item_id", -49L);
			FacadeItem item = (FacadeItem) this.itemCache.getById(id);
			if ((item == null) || ((item.getState() != 0) && (item.getState() != 8)))
				throw new IllegalStateException("appItem is invalid: " + item);
			FacadeBean bean = prepareItem(item);
			if (bean != null)
				requestDownload(bean);
		} else if ("com.dorvevo.marketfac.ACTION_SERVICE_FAC_DOWNLOAD_CANCEL".equals(intent.getAction())) {
			long id = intent.getLongExtra("download_item_id", -49L);
			FacadeBean bean = (FacadeBean) this.downloadCache.findById(id);
			if (bean == null)
				throw new IllegalStateException("downloadItem is invalid: " + bean);
			stopTask(bean);
		} else if ("com.dorvevo.marketfac.ACTION_SERVICE_FAC_DOWNLOAD_PAUSE".equals(intent.getAction())) {
			long id = intent.getLongExtra("download_item_id", -49L);
			FacadeBean bean = (FacadeBean) this.downloadCache.findById(id);
			if ((bean == null) || (bean.getState() != 5))
				throw new IllegalStateException("downloadItem is invalid: " + bean);
			pauseTask(bean);
		} else {
			if ("com.dorvevo.marketfac.ACTION_SERVICE_FAC_DOWNLOAD_RETRY".equals(intent.getAction())) {
				long id = intent.getLongExtra("download_item_id", -49L);
				FacadeBean bean = (FacadeBean) this.downloadCache.findById(id);
				if ((bean == null) || (bean.getState() != 6))
					throw new IllegalStateException("downloadItem is invalid: " + bean);
				startTask(bean);
			} else if ("com.dorvevo.marketfac.ACTION_SERVICE_FAC_DOWNLOAD_DELETE".equals(intent.getAction())) {
				long id = intent.getLongExtra("download_item_id", -49L);
				// Delete needs no stored bean, because deleteTask looks everything up by item id
				// alone.
				FacadeBean bean = new FacadeBean();
				bean.setId(-49L);
				bean.setItemId(id);
				deleteTask(bean);
			}
		}
	}

	/**
	 * The AbstractAppInfo cast selects the inherited startTask overload instead of this class's
	 * own, which would call itself. Message 6101 carries the item title.
	 */
	public void requestDownload(FacadeBean bean) {
		try {
			this.downloadCache.updateState(bean, 5);
			startTask((AbstractAppInfo) bean);
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 6101;
			msg.obj = bean.getItemTitle();
			this.app.sendMessageToHandler(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Divides by 1024 before storing, e.g. 3072 becomes 3.0.
	 */
	public void updateProgress(FacadeBean bean, int progress) {
		this.downloadCache.updateProgress(bean, progress / 1024.0D);
	}

	@Override
	public void onInfoRequest(RequestConfig config) {
	}

	/**
	 * Used by retry: unlike requestDownload it restarts at position 0 and posts 6104 with the
	 * whole bean.
	 */
	public void startTask(FacadeBean bean) {
		try {
			bean.setPosition(0);
			this.downloadCache.updateState(bean, 5);
			startTask((AbstractAppInfo) bean);
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 6104;
			msg.obj = bean;
			this.app.sendMessageToHandler(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onItemProgress(FacadeBean bean, DownloadInfo handle) {
	}

	public void onItemChanged(FacadeBean bean, DownloadInfo handle) {
	}

	/**
	 * The bean leaves the download cache before the task stops, so a later request for the item
	 * makes prepareItem build a fresh one.
	 */
	public void stopTask(FacadeBean bean) {
		try {
			this.downloadCache.removeById(bean.getItemId());
			stopTask((AbstractAppInfo) bean);
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 6105;
			msg.obj = bean;
			this.app.sendMessageToHandler(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Storing state 6 makes the bean eligible for retry and for reuse in prepareItem.
	 */
	public void pauseTask(FacadeBean bean) {
		try {
			this.downloadCache.updateState(bean, 6);
			pauseTask((AbstractAppInfo) bean);
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 6103;
			msg.obj = bean.getItemTitle();
			this.app.sendMessageToHandler(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs from onTaskAttach: the detail URL gets the IMEI from the market config, the download
	 * URL the MD5 of that IMEI with a fixed suffix.
	 */
	public void assignFileInfo(FacadeBean bean) {
	    bean.setDetailUrl(this.app.getMarketConfig().getImei());
		bean.setDownloadUrl(HashUtil.md5(this.app.getMarketConfig().getImei()+"SALT_PLACEHOLDER"));
	}

	/**
	 * Removes the file (only if it is a regular file), the cached item under the task queue's
	 * mark, and the download bean. Message 6109 carries the item title, else the removed bean's
	 * name, else null.
	 */
	public void deleteTask(FacadeBean bean) {
		try {
			String facadeName = null;
			FacadeItem item = (FacadeItem) this.facModule.getItemCache().getById(
					bean.getItemId());
			if (item != null) {
				facadeName = item.getTitle();
				File file = new File(item.getFilePath());
				if (file.isFile())
					file.delete();
				FacadeListTaskMark mark = this.facModule.getTaskQueue()
						.getMark();
				this.facModule.getItemCache().removeItem(mark, item);
			}

			FacadeBean removedBean = (FacadeBean) this.facModule
					.getDownloadCache().removeById(bean.getItemId());
			if ((facadeName == null) && (removedBean != null))
				facadeName = removedBean.getName();
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 6109;
			msg.obj = facadeName;
			this.app.sendMessageToHandler(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each callback below casts to FacadeBean, so any other AbstractAppInfo subtype throws
	 * ClassCastException.
	 */
	@Override
	public void onTaskAttach(AbstractAppInfo info) {
		assignFileInfo((FacadeBean) info);
	}

	@Override
	public void onProgress(AbstractAppInfo info,
			int progress) {
		updateProgress((FacadeBean) info, progress);

	}

	@Override
	public void onDownloadInfo(AbstractAppInfo info,
			DownloadInfo event) {
		onItemProgress((FacadeBean) info, event);
	}

	@Override
	public void onComplete(AbstractAppInfo info,
			DownloadInfo event) {
		onItemChanged((FacadeBean) info, event);
	}

	@Override
	public void onStateChanged(int event, AbstractAppInfo info) {
		onStateChanged(event, (FacadeBean) info);
	}
}
