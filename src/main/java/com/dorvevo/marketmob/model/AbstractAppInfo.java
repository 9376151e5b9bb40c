package com.dorvevo.marketmob.model;

/**
 * 下载队列中的应用项：位置、进度和保存路径。
 */
public abstract class AbstractAppInfo extends BaseModel {
	private int position;
	private boolean enabled;
	private double rating;
	private String filePath;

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

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
