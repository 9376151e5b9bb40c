/*
 * Answers state and storage questions for AppModule. getItemState and getItemStateByPackage derive
 * a state number by checking the module's download cache for states 5, 6 and 4, then this app's
 * own version, then installed packages. The build methods turn app and discuss items into
 * WebableItem display entries, and the extract methods read id and source back from detail URIs
 * like those buildDetailUri makes. The directory getters resolve a root (external, then cache,
 * then data storage), append a path and create the directory when it is missing.
 */
package com.dorvevo.marketapp;

import android.content.pm.PackageInfo;

import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.IdentifiedItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketapp.bean.WebableItem;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.PackageHelper;
import com.dorvevo.marketmob.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadHelper {
	private AppModule appModule;
	private PackageHelper storageHelper;
	private static final Pattern idPattern = Pattern
			.compile("(?<=id=).+?(?=&)");
	/**
	 * Same for source=; buildDetailUri puts it last, so without the appended & it would not match.
	 */
	private static final Pattern sourcePattern = Pattern
			.compile("(?<=source=).+?(?=&)");
	private AMApplication appContext;

	public DownloadHelper(AMApplication appContext, AppModule appModule) {
		super();
		this.appContext = appContext;
		this.appModule = appModule;
		this.storageHelper = this.appContext.getPackageHelper();
	}

	/**
	 * The first download task found for this id in state 5, 6 or 4, checked in that order, decides
	 * the result. Otherwise the item version is compared: equal to the installed one gives 1,
	 * higher gives 8, lower or not installed gives 0. Example: version 12 against installed 10
	 * gives 8; against installed 15 both lookups fall through and it returns 0.
	 */
	public int getItemState(AppItem item) {
		int currState = 0;
		long itemId = item.getId();
		TaskItem taskItem = (TaskItem) appModule.getDownloadCache()
				.findByStateAndId(5, itemId);
		if (taskItem != null) {
			currState = taskItem.getState();
		} else {
			taskItem = (TaskItem) appModule.getDownloadCache()
					.findByStateAndId(6, itemId);
			if (taskItem != null) {
				currState = taskItem.getState();
			} else {
				taskItem = (TaskItem) appModule.getDownloadCache()
						.findByStateAndId(4, itemId);
				if (taskItem != null) {
					currState = taskItem.getState();
				} else {
					String pkgName = item.getPackageName();
					int versionCode = item.getVersionCode();
					// For this app's own package, the version from the market config is compared
					// first; a lower version falls through to the package lookups.
					if (pkgName.equals(appContext.getPackageName())) {//appItem为推客户端情况
						if (versionCode == appContext.getMarketConfig()
								.getVersionCode()) {
							currState = 1;
							return currState;
						}

						if (versionCode > appContext.getMarketConfig()
								.getVersionCode()) {
							currState = 8;
							return currState;
						}
					}
					// Two lookups, first with the flag false and then true; lookup exceptions are
					// ignored, so the next check or the final 0 follows.
					try {
						PackageInfo info = appContext.getPackageHelper()
								.findPackage(appContext, pkgName, false);
						if (info != null) {
							if (versionCode == info.versionCode) {
								currState = 1;
								return currState;
							} else if (versionCode > info.versionCode) {
								currState = 8;
								return currState;
							}
						}
					} catch (Exception e1) {
					}

					try {
						PackageInfo info = appContext.getPackageHelper()
								.findPackage(appContext, pkgName, true);
						if (info != null) {
							if (versionCode == info.versionCode) {
								currState = 1;
								return currState;
							} else if (versionCode > info.versionCode) {
								currState = 8;
								return currState;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return currState;
	}

	/**
	 * Same decision order as getItemState, but tasks are found by package name and version and the
	 * installed lookups use findPackageByVersion, so no AppItem is needed.
	 */
	public int getItemStateByPackage(String pkgName, int versionCode) {
		int currState = 0;
		TaskItem taskItem = (TaskItem) appModule.getDownloadCache()
				.findByNameAndVersion(5, pkgName, versionCode);
		if (taskItem != null) {
			currState = taskItem.getState();
		} else {
			taskItem = (TaskItem) appModule.getDownloadCache()
					.findByNameAndVersion(6, pkgName, versionCode);
			if (taskItem != null) {
				currState = taskItem.getState();
			} else {
				taskItem = (TaskItem) appModule.getDownloadCache()
						.findByNameAndVersion(4, pkgName, versionCode);
				if (taskItem != null) {
					currState = taskItem.getState();
				} else {
					if (pkgName.equals(appContext.getPackageName())) {
						if (versionCode == appContext.getMarketConfig()
								.getVersionCode()) {
							currState = 1;
							return currState;
						}

						if (versionCode > appContext.getMarketConfig()
								.getVersionCode()) {
							currState = 8;
							return currState;
						}
					}
					try {
						PackageInfo info = appContext.getPackageHelper()
								.findPackageByVersion(appContext, pkgName,
										versionCode, false);
						if (info != null) {
							if (versionCode == info.versionCode) {
								currState = 1;
								return currState;
							} else if (versionCode > info.versionCode) {
								currState = 8;
								return currState;
							}
						}
					} catch (Exception e1) {
					}

					try {
						PackageInfo info = appContext.getPackageHelper()
								.findPackageByVersion(appContext, pkgName,
										versionCode, true);
						if (info != null) {
							if (versionCode == info.versionCode) {
								currState = 1;
								return currState;
							} else if (versionCode > info.versionCode) {
								currState = 8;
								return currState;
							}
						}
					} catch (Exception exception1) {
					}
				}
			}
		}
		return currState;
	}

	/**
	 * Builds a plain entry with the fixed id -49; the icon id is the URL's hashCode, or -49 when
	 * there is no URL.
	 */
	public WebableItem buildWebableItem(String value, int showType,
			String summary, String iconUrl, String resUri) {
		WebableItem item = new WebableItem();
		item.setId(-49L);
		item.setName(value);
		item.setShowType(showType);
		item.setShortDes(summary);
		item.setIconId(iconUrl != null ? iconUrl.hashCode() : -49);
		item.setResUri(resUri);
		return item;
	}

	public WebableItem buildWebableFromDiscussItem(String iconUrl,
			IdentifiedItem item) {
		WebableItem webableItem = null;
		if (item == null) {
			webableItem = null;
		} else {
			webableItem = new WebableItem();
			webableItem.setId(-49L);
			webableItem.setName(item.getName());
			webableItem.setShowType(3);
			webableItem.setResUri(item.getBrowseUrl());
			String url = item.getImgWraper().getInfo(
					"discuss_icon", "normal_size").getUrl();
			String iconRes = item.getLargeIconUrl();
			if (url != null
					&& (url.startsWith("http://") || url.startsWith("https://"))) {
				webableItem.getImgWraper().addInfo("cate_icon",
						"normal_size", "image_handler_remote", url);
				webableItem.setLargeIcon(iconRes);
			} else {
				webableItem.getImgWraper().addInfo("cate_icon",
						"normal_size", "image_handler_remote",
						iconUrl + url);
				webableItem.setLargeIcon(iconUrl
						+ iconRes);
			}
			// The icon id is read back from the info just added, so it follows whatever id the
			// image wrapper assigns.
			webableItem.setIconId(webableItem.getImgWraper()
					.getInfo("cate_icon", "normal_size").getId());
		}
		return webableItem;
	}

	/**
	 * Like the discuss version, but with show type 0, the 48_48 app icon, no large icon, and a
	 * detail URI with source 48 as the target.
	 */
	public WebableItem buildWebableFromAppItem(String iconUrl, AppItem appItem) {
		WebableItem webableItem = null;
		if (appItem == null) {
			webableItem = null;
		} else {
			webableItem = new WebableItem();
			webableItem.setId(-49L);
			webableItem.setName(appItem.getName());
			webableItem.setShowType(0);
			webableItem.setResUri(buildDetailUri(appItem, 48));
			String url = appItem.getImgWraper().getInfo(
					"app_icon", "48_48").getUrl();
			if (url != null
					&& (url.startsWith("http://") || url.startsWith("https://"))) {
				webableItem.getImgWraper().addInfo("cate_icon",
						"normal_size", "image_handler_remote", url);
			} else {
				webableItem.getImgWraper().addInfo("cate_icon",
						"normal_size", "image_handler_remote",
						iconUrl + url);
			}
			webableItem.setIconId(webableItem.getImgWraper()
					.getInfo("cate_icon", "normal_size").getId());
		}
		return webableItem;
	}

	/**
	 * External storage first, then the cache dir; a null result makes the directory getters fall
	 * back to the data dir.
	 */
	public String getBaseDir() {
		String baseDir = storageHelper.getExternalDir();
		if (baseDir == null) {
			baseDir = storageHelper.getCacheDir();
		}
		return baseDir;
	}

	/**
	 * Example: id 123 gives the download directory plus /123; returns null when no download
	 * directory resolves.
	 */
	public String getFilePathById(long itemId) {
		String baseDir = getDownloadDir();
		if (baseDir != null) {
			return baseDir + File.separator + itemId;
		}
		return baseDir;
	}

	public String buildDetailUri(AppItem appItem, int sourceType) {
		if (appItem == null) {
			return null;
		}
		return "higame://details?id=" + appItem.getPackageName() + "&vcode="
				+ appItem.getVersionCode() + "&source=" + sourceType;
	}

	public String extractIdFromUrl(String url) {
		url += "&";
		Matcher matcher = idPattern.matcher(url);
		String id = null;
		if (matcher.find()) {
			id = matcher.group().trim();
		}
		return id;
	}

	/**
	 * Returns null for a null list; order is kept, and a null element maps to a null entry.
	 */
	public List buildWebableList(String iconUrl, List appItems) {
		List<WebableItem> webableItems = null;
		if (appItems != null) {
			webableItems = new ArrayList(appItems.size());
			for (Iterator iterator = appItems.iterator(); iterator.hasNext();) {
				AppItem appItem = (AppItem) iterator.next();
				webableItems.add(buildWebableFromAppItem(iconUrl, appItem));
			}

		}
		return webableItems;
	}

	/**
	 * Falls back to 48 when source= is missing or its value is not numeric.
	 */
	public int extractSourceFromUrl(String url) {
		url += "&";
		Matcher matcher = sourcePattern.matcher(url);
		String source = null;
		if (matcher.find()) {
			source = matcher.group().trim();
		}
		return source != null && AppUtils.isNumeric(source) ? Integer
				.parseInt(source) : 48;
	}

	/**
	 * Only tasks in state 4 are consulted; any other state returns null.
	 */
	public String getFilePathByPackage(String packageName, int versionCode) {
		TaskItem taskItem = (TaskItem) appModule.getDownloadCache()
				.findByNameAndVersion(4, packageName, versionCode);
		if (taskItem != null) {
			return taskItem.getFilePath();
		}
		return null;
	}

	public List buildWebableDiscussList(String iconUrl, List discussItems) {
		List<WebableItem> webableItems = null;
		if (discussItems != null) {
			webableItems = new ArrayList(discussItems.size());
			for (Iterator iterator = discussItems.iterator(); iterator.hasNext();) {
				IdentifiedItem discussItem = (IdentifiedItem) iterator.next();
				webableItems.add(buildWebableFromDiscussItem(iconUrl, discussItem));
			}
		}
		return webableItems;
	}

	/**
	 * Three fixed slots for the external, cache and data roots, each joined with the module's
	 * download path; a slot stays null when its root is null, and nothing is created here, unlike
	 * getDownloadDir.
	 */
	public String[] getAllDirs() {
		String allDirs[] = new String[3];
		String dirs;
		dirs = storageHelper.getExternalDir();
		if (dirs != null) {
			dirs += (new StringBuilder()).append(File.separator);
			dirs += appModule.getDownloadDir();
			allDirs[0] = dirs;
		}
		dirs = storageHelper.getCacheDir();
		if (dirs != null) {
			dirs += (new StringBuilder()).append(File.separator);
			dirs += appModule.getDownloadDir();
			allDirs[1] = dirs;
		}
		dirs = storageHelper.getDataDir();
		if (dirs != null) {
			dirs += (new StringBuilder()).append(File.separator);
			dirs += appModule.getDownloadDir();
			allDirs[2] = dirs;
		}
		return allDirs;
	}

	/**
	 * Returns null only when no root resolves. Each call may create the directory, and when it
	 * lies in the app's own area, the parents up to the data dir plus the work directory get
	 * chmodParentsUpTo.
	 */
	public String getDownloadDir() {
		String downloadDir = getBaseDir();
		if (downloadDir != null) {
			downloadDir += (new StringBuilder()).append(File.separator);
			downloadDir += appModule.getDownloadDir();
		} else {
			downloadDir = storageHelper.getDataDir();
			if (downloadDir != null) {
				downloadDir += (new StringBuilder()).append(File.separator);
				downloadDir += appModule.getDownloadDir();
			}
		}
		if (downloadDir != null) {
			File dir = new File(downloadDir);
			if (!dir.exists()) {
				dir.mkdirs();
				if (storageHelper.isInAppDir(downloadDir)) {
					AppUtils.chmodParentsUpTo(
							downloadDir,
							(new StringBuilder()).append(
									storageHelper.getDataDir()).append(
									File.separator).append(
									appContext.getWorkDirName()).toString());
				}
			}
		}
		return downloadDir;
	}

	/**
	 * Same resolution and creation as getDownloadDir, using the module's backup path.
	 */
	public String getBackupDir() {
		String backupDir = getBaseDir();
		if (backupDir != null) {
			backupDir += (new StringBuilder()).append(File.separator);
			backupDir += appModule.getBackupDir();
		} else {
			backupDir = storageHelper.getDataDir();
			if (backupDir != null) {
				backupDir += (new StringBuilder()).append(File.separator);
				backupDir += appModule.getBackupDir();
			}
		}
		if (backupDir != null) {
			File dir = new File(backupDir);
			if (!dir.exists()) {
				dir.mkdirs();
				if (storageHelper.isInAppDir(backupDir)) {
					AppUtils.chmodParentsUpTo(
							backupDir,
							(new StringBuilder()).append(
									storageHelper.getDataDir()).append(
									File.separator).append(
									appContext.getWorkDirName()).toString());
				}
			}
		}
		return backupDir;
	}

	/**
	 * Resolves the .0102 path like getHiddenDir but only tests whether it exists, so this check
	 * never creates the directory.
	 */
	public boolean hasHiddenDir() {
		boolean hiddenDirExists = false;
		String hiddenDir = getBaseDir();
		if (hiddenDir != null) {
			hiddenDir += (new StringBuilder()).append(File.separator);
			hiddenDir += ".0102";
		} else {
			hiddenDir = storageHelper.getDataDir();
			if (hiddenDir != null) {
				hiddenDir += (new StringBuilder()).append(File.separator);
				hiddenDir += ".0102";
			}
		}
		if (hiddenDir != null && (new File(hiddenDir)).exists()) {
			hiddenDirExists = true;
		}
		return hiddenDirExists;
	}

	/**
	 * Creates the directory when missing; in the app's own area the chmod stops at the data dir
	 * plus .0102 rather than at the work directory.
	 */
	public String getHiddenDir() {
		String hiddenDir = getBaseDir();
		if (hiddenDir != null) {
			hiddenDir += (new StringBuilder()).append(File.separator);
			hiddenDir += ".0102";
		} else {
			hiddenDir = storageHelper.getDataDir();
			if (hiddenDir != null) {
				hiddenDir += (new StringBuilder()).append(File.separator);
				hiddenDir += ".0102";
			}
		}
		if (hiddenDir != null) {
			File dir = new File(hiddenDir);
			if (!dir.exists()) {
				dir.mkdirs();
				if (storageHelper.isInAppDir(hiddenDir)) {
					AppUtils.chmodParentsUpTo(
							hiddenDir,
							(new StringBuilder()).append(
									storageHelper.getDataDir()).append(
									File.separator).append(".0102").toString());
				}
			}
		}
		return hiddenDir;
	}

	/**
	 * The temp path lies inside the hidden .0102 directory, which cleanupTempFiles relies on when
	 * it handles temp before the hidden directory.
	 */
	public String getTempDir() {
		String tempDir = getBaseDir();
		if (tempDir != null) {
			tempDir += (new StringBuilder()).append(File.separator);
			tempDir += ".0102/temp";
		} else {
			tempDir = storageHelper.getDataDir();
			if (tempDir != null) {
				tempDir += (new StringBuilder()).append(File.separator);
				tempDir += ".0102/temp";
			}
		}
		if (tempDir != null) {
			File dir = new File(tempDir);
			if (!dir.exists()) {
				dir.mkdirs();
				if (storageHelper.isInAppDir(tempDir)) {
					AppUtils.chmodParentsUpTo(
							tempDir,
							(new StringBuilder()).append(
									storageHelper.getDataDir()).append(
									File.separator).append(".0102").toString());
				}
			}
		}
		return tempDir;
	}
}
