package com.dorvevo.marketapp.bean;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.model.AppInfo;
import com.dorvevo.marketmob.model.SourceInfo;

/**
 * 下载队列中的一项（表 app_download 的一行）：应用编号为 itemId，保存路径为 filePath，已下载大小（KB）为 rating。
 * resType 1 为完整 apk，2 为补丁；label 为版本名，description 为作者。
 * 下载器 (DownloadWorker) 读的保存路径即 filePath，资源类型即 resType (pageIndex)。
 */
public class TaskItem extends AbstractAppInfo implements AppInfo, ImageWrapperHolder {
	private String packageName;
	private int versionCode;
	private String versionName;
	private String label;
	private String description;
	private int patchState;
	private int resErrorType;
	private String fullMd5;
	private int fullSize;
	private String lowMd5;
	private long recordAppId;
	private long sourceAppId;
	private SourceInfo sourceInfo;
	private String deviceId;
	private String deviceSign;
	private ImageInfoStore imgWraper = new ImageInfoStore();
	private boolean expanded;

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

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPatchState() {
		return patchState;
	}

	public void setPatchState(int patchState) {
		this.patchState = patchState;
	}

	public int getResType() {
		return getPageIndex();
	}

	public void setResType(int resType) {
		setPageIndex(resType);
	}

	@Override
	public String getSavePath() {
		return getFilePath();
	}

	public int getResErrorType() {
		return resErrorType;
	}

	public void setResErrorType(int resErrorType) {
		this.resErrorType = resErrorType;
	}

	public String getFullMd5() {
		return fullMd5;
	}

	public void setFullMd5(String fullMd5) {
		this.fullMd5 = fullMd5;
	}

	public int getFullSize() {
		return fullSize;
	}

	public void setFullSize(int fullSize) {
		this.fullSize = fullSize;
	}

	public String getLowMd5() {
		return lowMd5;
	}

	public void setLowMd5(String lowMd5) {
		this.lowMd5 = lowMd5;
	}

	public void setRecordAppId(long recordAppId) {
		this.recordAppId = recordAppId;
	}

	public void setSourceAppId(long sourceAppId) {
		this.sourceAppId = sourceAppId;
	}

	public SourceInfo getSourceInfo() {
		return sourceInfo;
	}

	public void setSourceInfo(SourceInfo sourceInfo) {
		this.sourceInfo = sourceInfo;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceSign(String deviceSign) {
		this.deviceSign = deviceSign;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}

	public void setImgWraper(ImageInfoStore imgWraper) {
		this.imgWraper = imgWraper;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
