package com.dorvevo.marketmob.model;

import java.io.Serializable;

/**
 * 已安装软件的签名和 md5，按包名、版本号和 apk 大小缓存。
 */
public class SoftwareSecurityInfo implements Serializable {
	private String packageName;
	private int versionCode;
	private long apkSize;
	private String signature;
	private String md5;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public long getApkSize() {
		return apkSize;
	}

	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
