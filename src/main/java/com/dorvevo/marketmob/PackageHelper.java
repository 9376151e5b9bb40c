/*
 * Wraps PackageManager and file-system queries for the app. It splits installed packages into
 * system and user apps, converts PackageInfo into ImageAppItem records, and works out where files
 * go. The storage directory comes from external storage, then the configured cache path;
 * getWorkDir falls back to the data directory, appends the work dir name and creates the result.
 * Many platform failures are caught and returned as null or false, so callers must check for
 * those.
 */
package com.dorvevo.marketmob;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.config.StorageConfig;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketmob.util.PinyinUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public abstract class PackageHelper {
	protected AMApplication app;

	public PackageHelper(AMApplication app) {
		this.app = app;
	}

	/**
	 * With searchSystem true it matches only system apps that have not been updated; otherwise it
	 * matches user apps and updated system apps. This app's own package never matches, a
	 * versionCode of -1 accepts any version, and a missing package or any other exception gives
	 * null.
	 */
	public PackageInfo findPackageByVersion(Context context,
			String packageName, int versionCode, boolean searchSystem) {
		try {
			String ownPackageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			if (searchSystem) {
				if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
						&& ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
						&& (!packageInfo.packageName.equals(ownPackageName))
						&& ((versionCode == -1) || (versionCode == packageInfo.versionCode)))
					return packageInfo;
			} else if ((((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					|| ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0))
					&& (!packageInfo.packageName.equals(ownPackageName))
					&& ((versionCode == -1) || (versionCode == packageInfo.versionCode)))
				return packageInfo;
		} catch (Exception ep) {
		}
		return null;
	}

	public PackageInfo findPackage(Context context, String packageName,
			boolean searchSystem) {
		return findPackageByVersion(context, packageName, -1, searchSystem);
	}

	public ImageAppItem toAppInfo(String name, boolean isSimple,
			Context context, PackageInfo packageInfo) {
		try {
			PackageManager pm = context.getPackageManager();

			ImageAppItem appInfo = new ImageAppItem();
			if (!packageInfo.packageName.equals(context.getPackageName())) {
				// Example: package "a.b" at version 7 gives "a.b7", whose hashCode becomes the id,
				// so each version gets its own id.
				String packageId = packageInfo.packageName
						+ packageInfo.versionCode;
				appInfo.setId(packageId.hashCode());
				appInfo.setVersionName(packageInfo.versionName);
				appInfo.setVersionCode(packageInfo.versionCode);
				appInfo.setPackageName(packageInfo.packageName);
				appInfo.setState(1);
				// Simple mode skips the label, group, APK path, icon, size and timestamp.
				if (!isSimple) {
					CharSequence charSequence = pm
							.getApplicationLabel(packageInfo.applicationInfo);
					appInfo.setName(charSequence == null ? ""
							: AppUtils.trimSpaces(charSequence.toString()));
					// An empty name is grouped under "0"; otherwise the group is the pinyin
					// initial of the first character.
					appInfo.setGroupName(appInfo.getName() == null || appInfo.getName().length() == 0 ? "0"
							: String.valueOf(PinyinUtils.getInitial(appInfo
									.getName().charAt(0))));
					appInfo.setApkPath(packageInfo.applicationInfo.sourceDir);
					appInfo.getImgWraper().addInfo("apk_icon", "apk_icon",
							"image_handler_software", appInfo.getApkPath());
					File packageFile = new File(appInfo.getApkPath());
					// Size is in whole kilobytes, truncated: a 2,500-byte APK gives 2.
					appInfo.setSize((int) (packageFile.length() / 1024L));
					appInfo.setTimestamp(packageFile.lastModified());
					appInfo.setLocalApp(true);
				}
				appInfo.setHasImage(isInstallableOnSdCard(packageInfo));
				return appInfo;
			}

		} catch (Exception e) {
			// Any exception gives null, as does this app's own package below.
			return null;
		}
		return null;
	}

	public ImageAppItem toAppInfoByName(String name, boolean isSimple,
			Context context, String packageName) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);

			return toAppInfo(name, isSimple, context, packageInfo);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Runs InstalledPackagesLoader on its own thread and waits for it, so the caller blocks for
	 * the whole load, and synchronized allows one load at a time per helper. If the wait is
	 * interrupted, whatever the loader has stored so far is returned.
	 */
	public synchronized List getInstalledPackages(int flags) {
		InstalledPackagesLoader loader = new InstalledPackagesLoader(this, flags);
		loader.start();
		try {
			loader.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return loader.packages;
	}

	public boolean isSelectableApp(Context context, PackageInfo packageInfo,
			boolean searchSystem) {
		String ownPackageName = context.getPackageName();
		boolean result = true;
		// Applies the same split as findPackageByVersion without the version test. It is true for
		// non-updated system apps when searchSystem is set and true for user and updated system
		// apps otherwise; this app's own package always gives false.
		if (searchSystem) {
			if ((((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					|| ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || (packageInfo.packageName
						.equals(ownPackageName)))) {
				result = false;
			}
		} else if ((((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				&& ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0))
				|| (packageInfo.packageName.equals(ownPackageName)))
			result = false;
		return result;
	}

	public boolean isInstallableOnSdCard(PackageInfo packageInfo) {
		try {
			// Reading installLocation by reflection means a runtime without that field falls
			// through to false instead of failing. Only prefer-external and auto count.
			Field field = packageInfo.getClass().getField("installLocation");
			int installLocation = field.getInt(packageInfo);
			if ((installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
					|| (installLocation == PackageInfo.INSTALL_LOCATION_AUTO))
				return true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	public boolean isInAppDir(String path) {
		String dataDir = getDataDir();
		return (path != null) && (dataDir != null) && (path.startsWith(dataDir));
	}

	/**
	 * Compares the certificate hashes of two APK files; any failure counts as different.
	 */
	public boolean isSameKey(String apkPath, String reversePath) {
		try {
			String apkKey = HashUtil.certificateHash(apkPath);
			String reverseKey = HashUtil.certificateHash(reversePath);
			return apkKey.equals(reverseKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getStorageDir() {
		String dir = getExternalDir();
		if (dir == null)
			dir = getCacheDir();
		return dir;
	}

	public boolean isSystemApp(PackageInfo packageInfo) {
		return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public boolean isLowSpace(String path) {
		if (path != null) {
			StatFs statFs = new StatFs(path);
			// The block size is widened to long before the multiply, so large volumes do not
			// overflow int. 10485760 bytes is 10 MiB, and a null path counts as not low.
			long availableSize = (long) statFs.getBlockSize()
					* statFs.getAvailableBlocks();

			return availableSize < 10485760L;
		}
		return false;
	}

	public boolean isInBucket(String imei, String mac) {
		int hashCode = (imei + mac).hashCode();
		// Selects about one device in ten. Example: a hash of -25 gives 25 % 10 = 5, so true.
		// Math.abs(Integer.MIN_VALUE) stays negative, so that hash gives a negative remainder and
		// false.
		return Math.abs(hashCode) % 10 == 5;
	}

	public String getExternalDir() {
		String ret = null;
		String extState = Environment.getExternalStorageState();

		// Returns null unless external storage is mounted and its root exists.
		if (Environment.MEDIA_MOUNTED.equals(extState)) {
			File dirFile = Environment.getExternalStorageDirectory();
			if (dirFile.exists()) {
				dirFile = new File(dirFile.getAbsolutePath());
				if ((dirFile.exists()) || (dirFile.mkdirs())) {
					ret = dirFile.getAbsolutePath();
				}
			}
		}

		return ret;
	}

	public String getApkPath(String packageName) {
		String result = null;
		try {
			PackageManager pm = this.app.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			if (info != null) {
				result = info.sourceDir;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public boolean isUpdatedSystemApp(PackageInfo packageInfo) {
		return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	/**
	 * Only when the work dir is newly created under the data dir does it pass to
	 * AppUtils.chmodParentsUpTo, together with the shell binary path in the data dir.
	 */
	public String getWorkDir() {
		String workDir = getStorageDir();
		if (workDir != null) {
			workDir = workDir + File.separator + this.app.getWorkDirName();
		} else {
			workDir = getDataDir();
			if (workDir != null)
				workDir = workDir + File.separator + this.app.getWorkDirName();
		}
		if (workDir != null) {
			File dirFile = new File(workDir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
				if (isInAppDir(workDir)) {
					String shellBin = getDataDir() + File.separator
							+ this.app.getShellBinName();

					AppUtils.chmodParentsUpTo(workDir, shellBin);
				}
			}
		}

		return workDir;
	}

	public boolean isPureUserApp(PackageInfo packageInfo) {
		return (!isSystemApp(packageInfo))
				&& (!isUpdatedSystemApp(packageInfo));
	}

	public boolean isPackageInstalled(String packageName) {
		PackageManager pm = this.app.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (Exception ex) {
		}

		return packageInfo != null;
	}

	public String getCacheDir() {
		String ret = null;
		StorageConfig storageConfig = this.app.getBaseXmlConfig().getStorageConfig();

		if ((storageConfig != null) && (storageConfig.getPath() != null)) {
			String dirPath = storageConfig.getPath();
			File dirFile = new File(dirPath);

			// An existing dir is accepted as it is; a new one must be created and be both readable
			// and writable.
			if ((dirFile.exists())
					|| ((dirFile.mkdirs()) && (dirFile.canRead()) && (dirFile.canWrite()))) {
				ret = dirFile.getAbsolutePath();
			}
		}
		return ret;
	}

	public boolean hasLaunchIntent(String packageName) {
		try {
			PackageManager pm = this.app.getPackageManager();
			if (pm.getLaunchIntentForPackage(packageName) != null)
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public String getDataDir() {
		File file = this.app.getFilesDir();
		// The parent of the files dir is the app's data directory; the result is null when the
		// files dir does not exist.
		return file.exists() ? file.getParent() : null;
	}

	public boolean isMarketPluginPackage(String packageName) {
		return packageName == null ? false : packageName
				.startsWith("com.dorvevo.marketplu.");
	}

	public boolean isDataLowSpace() {
		return isLowSpace(getDataDir());
	}

	public boolean isExternalLowSpace() {
		return isLowSpace(getExternalDir());
	}

	public boolean isCacheLowSpace() {
		return isLowSpace(getCacheDir());
	}

	public boolean hasExternalStorage() {
		return getStorageDir() != null;
	}

	public boolean isAppForeground() {
		try {
			ActivityManager manager = (ActivityManager) this.app
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Only the top activity of the most recent task is compared, and any throwable gives
			// false.
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
			if ((list.size() > 0)
					&& (this.app.getPackageName().equals(list.get(0).topActivity
							.getPackageName()))) {
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	public boolean needsMobileNetworkConfirm() {
		// Uses the last network snapshot without refreshing it. Confirmation is needed off Wi-Fi
		// unless the config allows downloads on every network.
		return (!NetworkState.isWifi())
				&& (!this.app.getBaseConfig().isDownloadInAllNetwork());
	}
}
