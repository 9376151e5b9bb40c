package com.dorvevo.marketmob.model;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;

/**
 * 本地软件项：已安装的应用或扫描到的 apk 文件，带图标信息。
 * 以包名和版本号判断是否同一软件。
 */
public class ImageAppItem extends AbstractSoftware implements AppInfo, ImageWrapperHolder, Cloneable {
	private String label;
	private String packageName;
	private String versionName;
	private int versionCode;
	private long timestamp;
	private String apkPath;
	private boolean selected;
	private boolean hasImage;
	private boolean localApp;
	private String imageUrl;
	private String signature;
	private int rank;
	private ImageInfoStore imgWraper = new ImageInfoStore();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public void setLocalApp(boolean localApp) {
		this.localApp = localApp;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	// 同一分组内按名称排序，名称相同时按版本号
	public String getSortKey() {
		return getName() == null ? "" : getName();
	}

	public int getSortIndex() {
		return versionCode;
	}

	public int getRank() {
		return rank;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ImageAppItem))
			return false;
		ImageAppItem other = (ImageAppItem) obj;
		return versionCode == other.versionCode
				&& (packageName == null ? other.packageName == null : packageName.equals(other.packageName));
	}

	@Override
	public int hashCode() {
		return 31 * versionCode + (packageName == null ? 0 : packageName.hashCode());
	}
}
