package com.dorvevo.marketapp.bean;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;

import java.io.Serializable;

/**
 * 应用详情（qt=1200）：title 为简介，versionCode 为下载次数，minSdk 为评论数，description 为审核时间，
 * author 为版权信息，screenshots 为安全检测项，permissions 为各评分的人数；截图在 imgWraper 中。
 */
public class AppMeta implements ImageWrapperHolder, Serializable {
	private String title;
	private int versionCode;
	private int minSdk;
	private String summary;
	private String thumbnail;
	private String description;
	private String permission;
	private String[] screenshots;
	private String author;
	private String[] permissions;
	private ImageInfoStore imgWraper = new ImageInfoStore();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getMinSdk() {
		return minSdk;
	}

	public void setMinSdk(int minSdk) {
		this.minSdk = minSdk;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String[] getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(String[] screenshots) {
		this.screenshots = screenshots;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String[] getPermissions() {
		return permissions;
	}

	public void setPermissions(String[] permissions) {
		this.permissions = permissions;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}
}
