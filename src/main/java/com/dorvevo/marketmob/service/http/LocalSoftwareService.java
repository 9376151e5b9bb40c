/*
 * Serves the market's on-device work: listing installed packages and APK files on storage as
 * ImageAppItem lists, copying, moving and batch-installing APKs, and collecting, throttling and
 * uploading download-failure and usage logs. Scans reuse items from the file object cache, matched
 * by package name plus version code, so a display name and group initial worked out once carry
 * over, and each refreshed list is written back under the same key. Signature and MD5 hashes are
 * cached under "sw_se_info" and reused while package, version and APK size stay equal. Three lock
 * objects separately guard the hash cache, the failure throttle counters and the failure-record
 * list.
 */
package com.dorvevo.marketmob.service.http;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.common.apk.ApkParser;
import com.dorvevo.common.apk.BatchInstaller;
import com.dorvevo.common.apk.FileParseResult;
import com.dorvevo.common.apk.InstallCallback;
import com.dorvevo.common.apk.DnsServer;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.model.AbstractSoftware;
import com.dorvevo.marketmob.model.ExtendedItem;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.model.Payload;
import com.dorvevo.marketmob.model.SoftwareSecurityInfo;
import com.dorvevo.marketmob.model.TrackingInfo;
import com.dorvevo.marketmob.cache.image.ALoadImageHandler;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.db.InstalledSoftwareDao;
import com.dorvevo.marketmob.db.LogDatabase;
import com.dorvevo.marketmob.db.MarketPreferences;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketmob.util.IpUtils;
import com.dorvevo.marketmob.util.PinyinUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * The application, service and fileObjectCache fields used throughout are inherited from
 * LocalServiceBase, filled by the constructor below.
 */
public class LocalSoftwareService extends LocalServiceBase {
	/**
	 * Serializes the read-rebuild-write of the "sw_se_info" hash cache in fillSeInfo.
	 */
	private final Object swSeLock = new Object();
	/**
	 * Serializes the read and update of the two throttle values in preferences, so concurrent
	 * callers cannot both pass the same limit.
	 */
	private final Object recordLock = new Object();
	/**
	 * Shared by addDownloadFailRecord and reportDownloadFailInfo, so a record cannot be appended
	 * between the upload and the removal of the stored list.
	 */
	private final Object failRecordLock = new Object();
	
	public LocalSoftwareService(HttpServiceBase httpService, AMApplication application) {
		super(httpService, application);
	}
	
	/**
	 * Returns the first cached item whose package name and version code both match, or null. Any
	 * exception in the scan, such as a cached item with a null package name, also gives null, so
	 * the caller builds a fresh item.
	 */
	private ImageAppItem findSoftwareByPackage(List<ImageAppItem> swList, PackageInfo pInfo) {
		try {
			for (ImageAppItem appItem : swList) {
				if (appItem.getPackageName().equals(pInfo.packageName) && appItem.getVersionCode() == pInfo.versionCode)
					return appItem;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same match as findSoftwareByPackage, but against the package and version code parsed from an
	 * APK file.
	 */
	private ImageAppItem findSoftwareByFile(List<ImageAppItem> swList, FileParseResult fileResult) {
		try {
			for (ImageAppItem appItem : swList) {
				if (appItem.getPackageName().equals(fileResult.packageName) && appItem.getVersionCode() == fileResult.versionCode)
					return appItem;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same null-on-miss or null-on-exception matching, for hash cache entries against an item.
	 */
	private SoftwareSecurityInfo findSeInfoFor(List<SoftwareSecurityInfo> seInfos, ImageAppItem appItem) {
		try {
			for (SoftwareSecurityInfo seInfo : seInfos) {
				if (seInfo.getPackageName().equals(appItem.getPackageName()) && seInfo.getVersionCode() == appItem.getVersionCode())
					return seInfo;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * If the query throws, the empty list created above is returned instead, so callers always get
	 * a list to iterate.
	 */
	private List<ExtendedItem> loadStoredSoftwareList() {
		InstalledSoftwareDao installedSoftwareDao = application.getInstalledSoftwareDao();
		List<ExtendedItem> records = new ArrayList<ExtendedItem>();
		try {
			records = installedSoftwareDao.queryAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * Adds network diagnostics to the record before storing it: local IP as session id, DNS server
	 * address as label, and the two store hosts' lookup results in extra and errorMsg. Each lookup
	 * is timed with wall-clock stamps. The DNS call's time goes to createTime, the two lookups'
	 * times to pauseTime and resumeTime, the current time to duration, and the network type to
	 * failCount.
	 */
	@SuppressWarnings("unchecked")
	private void addDownloadFailRecord(TrackingInfo info) {
		String sessionId = IpUtils.getLocalIp();
		long startTime = System.currentTimeMillis();
		String label = DnsServer.getAddress();
		long endTime = System.currentTimeMillis();
		long intervalTime = endTime - startTime;
		startTime = System.currentTimeMillis();
		String network = IpUtils.resolveHost("store-main.example");
		endTime = System.currentTimeMillis();
		long pauseTime = endTime - startTime;
		startTime = System.currentTimeMillis();
		String url = IpUtils.resolveHost("store-mirror.example");
		endTime = System.currentTimeMillis();
		long resumeTime = endTime - startTime;
		info.setExtra(network);
		info.setErrorMsg(url);
		info.setCreateTime(intervalTime);
		info.setDuration(System.currentTimeMillis());
		info.setFailCount(NetworkState.getNetworkType(application));
		info.setSessionId(sessionId);
		info.setLabel(label);
		info.setPauseTime(pauseTime);
		info.setResumeTime(resumeTime);
		info.setNetwork("store-main.example");
		info.setUrl("store-mirror.example");
		
		synchronized (failRecordLock) {
			// The stored list is kept newest-first and capped at 100. Example: 100 stored, add at
			// the head gives 101, drop the tail gives 100. The cast requires the cached object to
			// be a LinkedList, which the list built below is.
			List<TrackingInfo> trackInfos = (LinkedList<TrackingInfo>) application.getFileObjectCache().loadFromFiles("download_fail_record");
			if (trackInfos != null) {
				if (trackInfos.size() >= 100) {
					trackInfos.add(0, info);
					trackInfos.remove(trackInfos.size() - 1);
				} else {
					trackInfos.add(0, info);
				}
			} else {
				trackInfos = new LinkedList<TrackingInfo>();
				trackInfos.add(info);
			}
			application.getFileObjectCache().putToFiles("download_fail_record", trackInfos);
		}
	}

	/**
	 * Parses every file found under baseFile through the filter and adds one item per valid APK. A
	 * file whose parse gives null, or lacks a package or version name, goes to badFiles. When
	 * badFiles is null, as initLocalApkInfoList passes it, such a file is simply left out of
	 * items.
	 */
	private void scanApkFiles(File baseFile, List<ImageAppItem> items, List<File> badFiles, List<ImageAppItem> cacheItems, boolean includeLabel, FileFilter filter) {
		if (baseFile.exists() && baseFile.canRead()) {
			List<File> apkFiles = new LinkedList<File>();
			collectApkFiles(apkFiles, baseFile, filter);
			for (File apkFile : apkFiles) {
				FileParseResult fileResult = null;
				try {
					fileResult = ApkParser.parseFile(apkFile);
					if (fileResult == null || fileResult.packageName == null || fileResult.versionName == null) {
						badFiles.add(apkFile);
					} else {
						ImageAppItem appItem = null;
						if (cacheItems != null) {
							appItem = findSoftwareByFile(cacheItems, fileResult);
						}
						
						if (appItem == null) {
							appItem = new ImageAppItem();
							appItem.setPackageName(fileResult.packageName);
							appItem.setLabel(fileResult.versionName);
							appItem.setVersionCode(fileResult.versionCode);
							// The id is the hash of the package name joined to the version code.
							// For example, package "a.b" at version 3 hashes the string "a.b3".
							// State 4 marks an item built from a file, where installed packages
							// use 1.
							appItem.setId((appItem.getPackageName() + appItem.getVersionCode()).hashCode());
							appItem.setState(4);
							appItem.setName(appItem.getPackageName());
						}

						// The selected flag records that the display name and group initial were
						// already computed. Cached items keep it, so the slower label parse runs
						// once per package and version. An empty name gets group "0"; otherwise
						// the group is the pinyin initial of the first character.
						if (includeLabel && !appItem.isSelected()) {
							appItem.setName(ApkParser.parseWithLabel(application, apkFile, appItem.getPackageName(), false).label.toString());
							appItem.setName(appItem.getName() == null ? null : AppUtils.trimSpaces(appItem.getName()));
							appItem.setGroupName(appItem.getName() == null || appItem.getName().length() == 0 ? "0" : String.valueOf(PinyinUtils.getInitial(appItem.getName().charAt(0))));
							appItem.setSelected(true);
						}

						// Path, icon source, size in whole KiB (1500 bytes gives 1) and the
						// formatted modification date in imageUrl are refreshed on every scan,
						// even for cached items.
						appItem.setFilePath(apkFile.getAbsolutePath());
						appItem.getImgWraper().addInfo("apk_icon", "apk_icon", "image_handler_software", appItem.getFilePath());
						appItem.setSize((int) (apkFile.length() / 1024));
						appItem.setImageUrl(AppUtils.formatDate(apkFile.lastModified()));
						items.add(appItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (badFiles != null) {
						badFiles.add(apkFile);
					}
				}
			}
		}
	}

	/**
	 * Depth-first walk: regular files are collected, and anything else is descended into. The
	 * filter applies at every level, so a directory it rejects is never entered. listFiles gives
	 * null for a non-directory or an I/O error, and that branch is then skipped.
	 */
	private void collectApkFiles(List<File> files, File baseFile, FileFilter filter) {
		File[] subs = null;
		if (filter != null)
			subs = baseFile.listFiles(filter);
		else
			subs = baseFile.listFiles();

		if (subs != null) {
			for (File file : subs) {
				if (file.isFile()) {
					files.add(file);
				} else {
					collectApkFiles(files, file, filter);
				}
			}
		}
	}
	
	/**
	 * Sets signature and/or MD5 on each item, computing only values the cache lacks. The cache is
	 * rebuilt from the packages installed now, so entries for uninstalled packages drop out. On an
	 * empty list, or when neither hash is wanted, it returns before the cache file is read or
	 * written.
	 */
	private void fillSeInfo(List<ImageAppItem> installedSoftwareList, boolean needSignature, boolean needMd5) {
		synchronized (swSeLock) {
			if(installedSoftwareList == null || installedSoftwareList.isEmpty() || (!needSignature && !needMd5))
				return;
			
			@SuppressWarnings("unchecked")
			List<SoftwareSecurityInfo> oldSeList = (List<SoftwareSecurityInfo>)fileObjectCache.loadFromFiles("sw_se_info");
			if(oldSeList == null)
				oldSeList = new ArrayList<SoftwareSecurityInfo>();
			
			// reuse cached entries only while package, version and apk size are unchanged
			List<SoftwareSecurityInfo> newSeList = new ArrayList<SoftwareSecurityInfo>();
			List<PackageInfo> installedList = application.getPackageHelper().getInstalledPackages(0);
			for (PackageInfo packageInfo : installedList) {
				// The APK size is part of the reuse check, so a reinstall at the same version with
				// a different file size gets fresh hashes.
				long apkSize = new File(packageInfo.applicationInfo.sourceDir).length();
				boolean isOldSwFound = false;
				for (SoftwareSecurityInfo seInfo : oldSeList) {
					if (seInfo.getPackageName().equals(packageInfo.packageName) && seInfo.getVersionCode() == packageInfo.versionCode && seInfo.getApkSize() == apkSize) {
						newSeList.add(seInfo);
						isOldSwFound = true;
						break;
					}
				}
				
				// New entries start with no hashes; they are filled lazily below, only for items
				// that ask for them.
				if(!isOldSwFound){
					SoftwareSecurityInfo newSeInfo = new SoftwareSecurityInfo();
					newSeInfo.setPackageName(packageInfo.packageName);
					newSeInfo.setVersionCode(packageInfo.versionCode);
					newSeInfo.setApkSize(apkSize);
					newSeList.add(newSeInfo);
				}
			}

			SoftwareSecurityInfo findSeInfo = null;
			for (ImageAppItem item : installedSoftwareList) {
				try {
					if (!newSeList.isEmpty())
						findSeInfo = findSeInfoFor(newSeList, item);

					// Items with no matching entry, such as a version not currently installed, get
					// no hashes. Hashes are read from the item's file path.
					if (findSeInfo != null) {
						if (needSignature) {
							if(AppUtils.isBlank(findSeInfo.getSignature()))
								findSeInfo.setSignature(HashUtil.certificateHash(item.getFilePath()));
							
							item.setSignature(findSeInfo.getSignature());
						}
						
						if (needMd5) {
							if(AppUtils.isBlank(findSeInfo.getMd5()))
								findSeInfo.setMd5(HashUtil.fileMd5(item.getFilePath()));
							
							item.setMd5(findSeInfo.getMd5());
						}
					}
					
					// findSeInfoFor is skipped when newSeList is empty, so this reset keeps one
					// item's match from carrying over to the next item.
					findSeInfo = null;
				} catch (Exception e) {
					e.printStackTrace();
					findSeInfo = null;
				}
			}
			
			// Entries whose hashing threw keep blank values and are retried on the next call.
			fileObjectCache.putToFiles("sw_se_info", newSeList);
		}
	}

	// allows at most two records within an hour of the last recorded one
	private boolean canRecordDownloadFail() {
		// Refusals leave the stored time unchanged, and each accepted record restarts the hour.
		// Example: records at 0:00 (count 1) and 0:30 (count 2), refused at 0:50, accepted at 1:31
		// with count reset to 1.
		synchronized (recordLock) {
			MarketPreferences pref = application.getPrefsHolder();
			long now = System.currentTimeMillis();
			long lastRecordTime = pref.getLongValue("download_record_tiem");
			int count = pref.getIntValue("record_count");
			if ((now - lastRecordTime) > (60 * 60 * 1000)) {
				count = 1;
				pref.setLongValue("download_record_tiem", now);
				pref.setIntValue("record_count", count);
				return true;
			} else {
				if (count < 2) {
					pref.setLongValue("download_record_tiem", now);
					pref.setIntValue("record_count", (++count));
					return true;
				} else
					return false;
			}
		}
	}

	/**
	 * Copies each item's APK into the backup folder under the work dir as packageName.apk,
	 * replacing any earlier backup of that package. State is 7 during the copy and then 1, whether
	 * or not it worked. A missing source is skipped. The returned items are clones pointing at the
	 * copy; the input items keep their own path.
	 */
	@Override
	public List<ImageAppItem> batchBackupSoftware(List<ImageAppItem> items) throws ServiceException {
		File destFile = new File(application.getPackageHelper().getWorkDir() + File.separator + application.getBackupDirName());
		if (!destFile.exists())
			destFile.mkdirs();
		
		if(!destFile.exists())
			throw new ServiceException(5, "can not cerate backup dir.");

		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		List<ImageAppItem> backupSuccItemList = new ArrayList<ImageAppItem>();
		for (ImageAppItem item : items) {
			boolean backupSuccess = false;
			File srcFile = null;
			String filePath = null;
			item.setState(7);
			try {
				srcFile = new File(item.getFilePath());
				if (srcFile.exists()) {
					// Integer division runs before Math.ceil, so the size is truncated: 1500 bytes
					// gives 1.
					item.setSize((int) Math.ceil(srcFile.length() / 1024));
					filePath = destFile.getAbsoluteFile() + File.separator + item.getPackageName() + ".apk";
					bos = new BufferedOutputStream(new FileOutputStream(filePath), 8194);
					bis = new BufferedInputStream(new FileInputStream(srcFile));
					byte[] data = new byte[4 * 1024];
					while (true) {
						int len = bis.read(data, 0, data.length);
						if (len == -1)
							break;
						bos.write(data, 0, len);
					}
					bos.flush();
					backupSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null)
					try {
						bos.close();
					} catch (Exception e) {
					}

				if (bis != null)
					try {
						bis.close();
					} catch (Exception e) {
					}
			}
			item.setState(1);
			if (backupSuccess) {
				try {
					ImageAppItem bkAppItem = (ImageAppItem) item.clone();
					bkAppItem.setFilePath(filePath);
					backupSuccItemList.add(bkAppItem);
				} catch (CloneNotSupportedException e1) {
					e1.printStackTrace();
				}
			}
		}
		return backupSuccItemList;
	}

	@Override
	public void batchInstallApk(List<AbstractSoftware> appSoftwareList, InstallCallback outerCallback) {
		ArrayList<AbstractSoftware> installQueue = new ArrayList<AbstractSoftware>(appSoftwareList);
		OuterCallback innerCallback = new OuterCallback(this, outerCallback, installQueue);
		BatchInstaller helper = new BatchInstaller(application, innerCallback);
		for (AbstractSoftware item : appSoftwareList) {
			helper.enqueue(item);
		}

		// wait until the callback has drained the install queue
		while (installQueue.size() > 0) {
			SystemClock.sleep(200);
		}
	}

	/**
	 * Copies each APK into targetDir, then deletes the source and points the item at the copy. It
	 * returns the same item objects, not clones. State is 9 during the copy and restored
	 * afterwards. Because the delete result isn't checked, the source may remain even when the
	 * item is listed as moved.
	 */
	@Override
	public List<ImageAppItem> batchMoveSoftware(List<ImageAppItem> items, String targetDir) throws ServiceException {
		File desFile = new File(targetDir);
		if (!desFile.exists())
			desFile.mkdirs();

		if (!desFile.exists()) 
			throw new ServiceException(5, "can not cerate move dis dir.");

		List<ImageAppItem> moveSuccItemList = new ArrayList<ImageAppItem>();
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		File srcFile = null;
		for (ImageAppItem item : items) {
			boolean moveSuccess = false;
			int previousState = item.getState();
			String filePath = null;
			item.setState(9);
			try {
				srcFile = new File(item.getFilePath());
				if (srcFile.exists()) {
					item.setSize((int) (Math.ceil(srcFile.length() / 1024)));
					// The name is built from the display name and the label (version name), so two
					// items with the same pair write to the same file.
					filePath = desFile.getAbsoluteFile() + File.separator + item.getName() + "_" + item.getLabel() + ".apk";
					bos = new BufferedOutputStream(new FileOutputStream(filePath), 8194);
					bis = new BufferedInputStream(new FileInputStream(srcFile));
					byte[] data = new byte[4 * 1024];
					while (true) {
						int len = bis.read(data, 0, data.length);
						if (len == -1)
							break;
						bos.write(data, 0, len);
					}
					bos.flush();
					moveSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null)
					try {
						bos.close();
					} catch (Exception e) {
					}

				if(bis != null)
					try {
						bis.close();
					} catch (Exception e) {
					}
			}
			item.setState(previousState);
			if (moveSuccess) {
				try {
					srcFile.delete();
					item.setFilePath(filePath);
					moveSuccItemList.add(item);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return moveSuccItemList;
	}
	
	@Override
	public void checkInstalledSoftwareInfo(int submitSource) throws ServiceException {
		List<ImageAppItem> userSoftwares = initSoftwareInfoList("install_check_sw_user_info", false, true, false, false);
		List<ExtendedItem> deletedSoftwares = loadStoredSoftwareList();
		List<ImageAppItem> installedSoftwares = new ArrayList<ImageAppItem>();
		installedSoftwares.addAll(userSoftwares);
		List<ImageAppItem> submitList = new ArrayList<ImageAppItem>();
		List<ImageAppItem> sysSoftwares = initSoftwareInfoList("install_check_sw_sys_info", true, false, false, false);
		for (ExtendedItem reportItem : deletedSoftwares) {
			if(installedSoftwares.contains(reportItem)){
				installedSoftwares.remove(reportItem);
			}else{
				if(!sysSoftwares.contains(reportItem)){
					reportItem.setState(3);
					submitList.add(reportItem);
				}
			}
		}
		
		InstalledSoftwareDao installedSoftwareDao = application.getInstalledSoftwareDao();
		try {
			for (ImageAppItem reportItem : submitList) {
				installedSoftwareDao.deleteSoftware(reportItem.getPackageName(), reportItem.getVersionCode());
			}
			
			for (ImageAppItem software : installedSoftwares) {
				installedSoftwareDao.insertSoftware(software.getPackageName(), software.getVersionCode(), 0, System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Source 1 submits new installs plus removals; other sources submit the whole user list.
		// Nothing is sent when the chosen list is empty.
		if(submitSource == 1){
			for (ImageAppItem item : sysSoftwares) {
				if (submitList.contains(item)) {
					submitList.remove(item);
				}
			}

			installedSoftwares.addAll(submitList);
			if (installedSoftwares.size() > 0) {
				service.submitInstalledSoftware(installedSoftwares, submitSource);
			}
		}else{
			if (userSoftwares.size() > 0) {
				service.submitInstalledSoftware(userSoftwares, submitSource);
			}
		}
	}

	@Override
	public int checkSelfSafety() throws ServiceException {
		String filePath = application.getPackageHelper().getApkPath(application.getPackageName());
		String md5 = HashUtil.fileMd5(filePath);
		String signature = HashUtil.certificateHash(filePath);
		md5 = md5 == null ? "" : md5;
		signature = signature == null ? "" : signature;
		return service.sendVerifyCode(signature, md5);
	}
	
	@Override
	public byte[] getImageResource(ImageInfo imageInfo) throws ServiceException {
		// Picks the handler registered for the image's loader name; with none registered, no image
		// is loaded and null is returned.
		ALoadImageHandler handler = ALoadImageHandler.getHandler(imageInfo.getLoader(), application);
		return handler != null ? handler.loadImage(service, imageInfo) : null;
	}
	
	@Override
	public List<ExtendedItem> getLocalCopyNotNeedUpdateSoftwareSummaryList() throws ServiceException {
		InstalledSoftwareDao installedSoftwareDao = application.getInstalledSoftwareDao();
		try {
			return installedSoftwareDao.queryByState(1);
		} catch (Exception e) {
			throw new ServiceException(1, e);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<ImageAppItem> initLocalApkInfoList(String cacheKey, String baseDir, boolean refreshLabels) {
		List<ImageAppItem> imageAppList = new ArrayList<ImageAppItem>();
		List<ImageAppItem> oldItems = cacheKey != null ? (List<ImageAppItem>)fileObjectCache.loadFromFiles(cacheKey) : null;
		File baseFile = null;
		// Any path not starting with the separator, including one without it, is taken relative to
		// the work dir. For example, "apks" becomes workDir/apks, while "/sdcard/x" is used as is.
		if (baseDir.indexOf(File.separator) != 0) {
			baseFile = new File(application.getPackageHelper().getWorkDir(), baseDir);
		} else {
			baseFile = new File(baseDir);
		}

		scanApkFiles(baseFile, imageAppList, null, oldItems, refreshLabels, new ApkFileFilter(this));
		if (cacheKey != null) {
			fileObjectCache.putToFiles(cacheKey, imageAppList);
		}
		return imageAppList;
	}
	
	@Override
	public List<ImageAppItem> initLocalNoUpdateSoftwareList() throws ServiceException {
		// Builds one item per stored state-1 package by name; null results are left out.
		List<ExtendedItem> localSoftwareSummaryList = getLocalCopyNotNeedUpdateSoftwareSummaryList();
		List<ImageAppItem> localSoftwareItemList = new ArrayList<ImageAppItem>();
		for (ExtendedItem summary : localSoftwareSummaryList) {
			ImageAppItem item = application.getPackageHelper().toAppInfoByName("LocalMarketService", false, application, summary.getPackageName());
			if (item != null) {
				localSoftwareItemList.add(item);
			}
		}
		return localSoftwareItemList;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ImageAppItem> initSoftwareInfoList(String cacheKey, boolean containSystem, boolean containLabel, boolean needSignature, boolean needMd5) {
		List<ImageAppItem> oldItems = cacheKey != null ? (List<ImageAppItem>)fileObjectCache.loadFromFiles(cacheKey) : null;
		PackageManager packageManager = application.getPackageManager();
		List<PackageInfo> pkgInfos = application.getPackageHelper().getInstalledPackages(0);
		List<ImageAppItem> swItems = new ArrayList<ImageAppItem>();
		// Declared outside the loop so the finally block can add whatever item was built, even if
		// a later step threw. The reset keeps it from leaking into the next package. Packages that
		// aren't selectable leave it null and are not added.
		ImageAppItem appItem = null;
		for (PackageInfo pkgInfo : pkgInfos) {
			try {
				if(application.getPackageHelper().isSelectableApp(application, pkgInfo, containSystem)){
					if(oldItems != null)
						appItem = findSoftwareByPackage(oldItems, pkgInfo);
					
					if(appItem == null){
						appItem = new ImageAppItem();
						appItem.setPackageName(pkgInfo.packageName);
						appItem.setName(pkgInfo.packageName);
						appItem.setLabel(pkgInfo.versionName);
						appItem.setVersionCode(pkgInfo.versionCode);
						appItem.setId((appItem.getPackageName() + appItem.getVersionCode()).hashCode());
						appItem.setState(1);
					}
					
					if(containLabel && !appItem.isSelected()){
						CharSequence name = packageManager.getApplicationLabel(pkgInfo.applicationInfo);
						appItem.setName(name == null ? "" : AppUtils.trimSpaces(name.toString()));
						appItem.setGroupName(appItem.getName() == null || appItem.getName().length() == 0 ? "0" : String.valueOf(PinyinUtils.getInitial(appItem.getName().charAt(0))));
						appItem.setSelected(true);
					}
					
					appItem.setFilePath(pkgInfo.applicationInfo.sourceDir);
					appItem.getImgWraper().addInfo("apk_icon", "apk_icon", "image_handler_software", appItem.getFilePath());
					File apkFile = new File(appItem.getFilePath());
					appItem.setSize((int) (apkFile.length() / 1024));
					appItem.setTimestamp(apkFile.lastModified());
					
					// With system apps included the flag is always false; otherwise it holds
					// isSystemApp's answer for the package.
					if(containSystem)
						appItem.setHasImage(false);
					else
						appItem.setHasImage(application.getPackageHelper().isSystemApp(pkgInfo));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(appItem != null){
					swItems.add(appItem);
					appItem = null;
				}
			}
		}
        
		// Runs after all items are gathered, so hashes set here are part of the list saved below.
		fillSeInfo(swItems, needSignature, needMd5);

		if (cacheKey != null) {
			fileObjectCache.putToFiles(cacheKey, swItems);
		}
		
		return swItems;
	}

	@Override
	public void recordDownloadFailInfo(TrackingInfo info) {
		if (canRecordDownloadFail()) {
			addDownloadFailRecord(info);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void reportDownloadFailInfo() throws ServiceException {
		synchronized (failRecordLock) {
			List<TrackingInfo> failList = (List<TrackingInfo>) application.getFileObjectCache().loadFromFiles("download_fail_record");
			if (failList != null && failList.size() > 0) {
				service.submitDownloadFailReport(failList);
				application.getFileObjectCache().removeFromFiles("download_fail_record");
			}
		}
	}

	@Override
	public boolean reportLog() {
		boolean success = false;
		SharedPreferences prefs = application.getPrefsHolder().getConfigPreferences();
		long lastTime = prefs.getLong("lr", -1L);
		UsageReporter reporter = new UsageReporter(application, lastTime);
		JSONArray records = reporter.getUsageRecords();
		long startTime = reporter.getLastTime();
		LogDatabase db = null;
		
		try {
			db = new LogDatabase(application);
			db.deleteExpired(startTime);
			boolean uploaded = false;
			if (NetworkState.isNetworkConnected(application)) {
				JSONArray newRecords = null;
				// Copied through its text so adding stored payloads leaves records as is, since
				// records alone may still need storing if the upload fails.
				if (records != null)
					newRecords = new JSONArray(records.toString());
				else
					newRecords = new JSONArray();

				List<Payload> payloads = db.queryAll();
				byte[] payloadData = null;
				JSONArray payloadRecords = null;
				if (payloads != null && payloads.size() > 0) {
					for (Payload payload : payloads) {
						payloadData = reporter.decrypt(payload.getData());
						// Payloads that don't decrypt are skipped, yet they are still cleared with
						// the table after a successful upload.
						if (payloadData != null) {
							payloadRecords = new JSONArray(new String(payloadData));
							for (int i = 0, size = payloadRecords.length(); i < size; i++) {
								newRecords.put(payloadRecords.getJSONObject(i));
							}
						}
					}
				}

				if (newRecords != null && newRecords.length() > 0) {
					byte[] data = reporter.buildPayload(newRecords);
					if (data != null)
						uploaded = service.uploadFile(reporter.getReportUrl(), data);
				}
			}

			if (uploaded) {
				db.resetTable();
			} else if (records != null && records.length() > 0) {
				byte[] data = reporter.encrypt(records);
				if (data != null)
					db.insertEntry(startTime, data);
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		
		if(success){
			prefs.edit().putLong("lr", startTime).commit();
		}
		return success;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateCandidateAddressInfo(String host) throws ServiceException {
		List<String> domainInfo = service.fetchDomains(host);
		if (domainInfo != null) {
			application.getAddressManager().saveAddressList(host, (ArrayList) domainInfo);
		} else {
			application.getAddressManager().saveAddressList(host, new ArrayList<String>());
		}
	}
	
}
