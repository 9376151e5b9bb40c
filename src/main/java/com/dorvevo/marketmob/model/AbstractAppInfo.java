package com.dorvevo.marketmob.model;

/**
 * 下载队列中的应用项：对应的数据项编号、下载地址、保存路径、位置和进度。
 */
public abstract class AbstractAppInfo extends BaseModel {
	private int position;
	private boolean enabled;
	private double rating;
	private long itemId;
	private String title;
	private int pageIndex;
	private String detailUrl;
	private String downloadUrl;

	public abstract SourceInfo getSourceInfo();

	public abstract void setSourceInfo(SourceInfo sourceInfo);

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	// 直接的下载地址（没有时向服务器要下载信息）
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// 保存路径即文件路径 (BaseModel.filePath：TaskItem.setFilePath、FacModule 读 FacadeBean.getFilePath)
	public String getSavePath() {
		return getFilePath();
	}

	public void setSavePath(String savePath) {
		setFilePath(savePath);
	}

	// 下载的资源类型：1 完整 apk，2 增量包
	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
