package com.dorvevo.marketapp.bean;

import java.io.Serializable;

/**
 * 一条评论：fileSize 为应用编号，versionName 为昵称，packageName 为时间，title 为内容，
 * state 为顶的次数，count 为踩的次数，description 为应用版本名，iconUrl 为机型，screenshotUrl 为系统版本。
 */
public class AppDetail implements Cloneable, Serializable {
	private long id;
	private long fileSize;
	private String versionName;
	private String packageName;
	private float rating;
	private String title;
	private int state;
	private int count;
	private String description;
	private String iconUrl;
	private String screenshotUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getScreenshotUrl() {
		return screenshotUrl;
	}

	public void setScreenshotUrl(String screenshotUrl) {
		this.screenshotUrl = screenshotUrl;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
