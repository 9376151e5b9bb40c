package com.dorvevo.marketapp.bean;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;

import java.io.Serializable;

/**
 * 应用详情（qt=1200）：description 为简介，downloadCount 为下载次数，commentCount 为评论数，auditTime 为审核时间，
 * copyright 为版权信息，secBusinesses 为安全检测项，ratingPercents 为各评分的人数；截图在 imgWraper 中。
 */
public class AppMeta implements ImageWrapperHolder, Serializable {
	private String description;
	private int downloadCount;
	private int commentCount;
	private String developerEmail;
	private String officialSite;
	private String auditTime;
	private String broadcast;
	private String[] secBusinesses;
	private String copyright;
	private String[] ratingPercents;
	private ImageInfoStore imgWraper = new ImageInfoStore();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setDeveloperEmail(String developerEmail) {
		this.developerEmail = developerEmail;
	}

	public void setOfficialSite(String officialSite) {
		this.officialSite = officialSite;
	}

	public String getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}

	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}

	public String[] getSecBusinesses() {
		return secBusinesses;
	}

	public void setSecBusinesses(String[] secBusinesses) {
		this.secBusinesses = secBusinesses;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String[] getRatingPercents() {
		return ratingPercents;
	}

	public void setRatingPercents(String[] ratingPercents) {
		this.ratingPercents = ratingPercents;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}
}
