package com.dorvevo.common.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.dorvevo.marketmob.AMApplication;

import java.io.File;

/**
 * 读取未安装的 apk 文件：包名与版本、应用名、图标（PackageManager.getPackageArchiveInfo）。
 */
public class ApkParser {

	private static PackageInfo archiveInfo(Context context, File apk) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
		if (info != null && info.applicationInfo != null) {
			// 让资源从 apk 文件本身加载
			info.applicationInfo.sourceDir = apk.getAbsolutePath();
			info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		}
		return info;
	}

	public static FileParseResult parseFile(File apk) {
		PackageInfo info = archiveInfo(AMApplication.getInstance(), apk);
		if (info == null)
			return null;
		FileParseResult result = new FileParseResult();
		result.packageName = info.packageName;
		result.versionName = info.versionName;
		result.versionCode = info.versionCode;
		return result;
	}

	public static FileParseResult parseWithLabel(Context context, File apk, String packageName, boolean withIcon) {
		PackageInfo info = archiveInfo(context, apk);
		if (info == null)
			return null;
		FileParseResult result = new FileParseResult();
		result.packageName = info.packageName;
		result.versionName = info.versionName;
		result.versionCode = info.versionCode;
		ApplicationInfo appInfo = info.applicationInfo;
		CharSequence label = appInfo == null ? null : context.getPackageManager().getApplicationLabel(appInfo);
		result.label = label == null ? packageName : label;
		return result;
	}

	public static Drawable getIcon(Context context, File apk) {
		PackageInfo info = archiveInfo(context, apk);
		if (info == null || info.applicationInfo == null)
			return null;
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationIcon(info.applicationInfo);
	}
}
