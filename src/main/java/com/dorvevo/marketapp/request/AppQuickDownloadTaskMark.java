package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.TaskMark;

/**
 * 按包名查到应用后立即下载的请求；kind 为下载来源。
 */
public class AppQuickDownloadTaskMark extends TaskMark {
	private String packageName;
	private int versionCode;
	private int kind;

	public AppQuickDownloadTaskMark(String packageName, int versionCode, int kind) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.kind = kind;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getKind() {
		return kind;
	}

	// 每次请求新建标记：参数相同的标记视为同一任务
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AppQuickDownloadTaskMark))
			return false;
		AppQuickDownloadTaskMark other = (AppQuickDownloadTaskMark) obj;
		return versionCode == other.versionCode && kind == other.kind && (packageName == null ? other.packageName == null : packageName.equals(other.packageName));
	}

	@Override
	public int hashCode() {
		return versionCode * 31 + kind + (packageName == null ? 0 : packageName.hashCode());
	}
}
