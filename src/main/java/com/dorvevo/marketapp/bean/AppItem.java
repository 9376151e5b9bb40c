package com.dorvevo.marketapp.bean;

import com.dorvevo.contract.ItemModel;
import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.model.AppInfo;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketmob.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场中的一个应用（列表、详情、更新检查的结果）。
 * title 为作者，description 为分类名，mode 为语言，count 为广告标识，resultInfo 为增量更新（补丁）信息；
 * 已安装版本和更新说明由更新检查填写；tags 为已加载的评论，reviews 为权限列表，detail 与 key 为本机提交过的评论和评分。
 */
public class AppItem extends BaseModel implements AppInfo, ImageWrapperHolder, ItemModel {
	private String packageName;
	private int versionCode;
	private String versionName;
	private String title;
	private String description;
	private int mode;
	private int rating;
	private String url;
	private String downloadUrl;
	private IdNameItem idName;
	private String packageId;
	private int revision;
	private boolean selected;
	private int sortOrder;
	private int count;
	private String sha1;
	private String signature;
	private boolean free;
	private int pageIndex;
	private String category;
	private ResultInfo resultInfo;
	private AppMeta meta;
	private AppComment detail;
	private ItemKey key;
	private List tags = new ArrayList();
	private List reviews = new ArrayList();
	private String installedVersionName;
	private int installedVersionCode;
	private boolean installed;
	private boolean checked;
	private boolean expanded;
	private double downloadedSize;
	private String updateNote;
	private ImageInfoStore imgWraper = new ImageInfoStore();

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public IdNameItem getIdName() {
		return idName;
	}

	public void setIdName(IdNameItem idName) {
		this.idName = idName;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public ResultInfo getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(ResultInfo resultInfo) {
		this.resultInfo = resultInfo;
	}

	public AppMeta getMeta() {
		return meta;
	}

	public void setMeta(AppMeta meta) {
		this.meta = meta;
	}

	public AppComment getDetail() {
		return detail;
	}

	public void setDetail(AppComment detail) {
		this.detail = detail;
	}

	public ItemKey getKey() {
		return key;
	}

	public void setKey(ItemKey key) {
		this.key = key;
	}

	public List getTags() {
		return tags;
	}

	public List getReviews() {
		return reviews;
	}

	public void setReviews(List reviews) {
		this.reviews = reviews;
	}

	public String getInstalledVersionName() {
		return installedVersionName;
	}

	public void setInstalledVersionName(String installedVersionName) {
		this.installedVersionName = installedVersionName;
	}

	public int getInstalledVersionCode() {
		return installedVersionCode;
	}

	public void setInstalledVersionCode(int installedVersionCode) {
		this.installedVersionCode = installedVersionCode;
	}

	public boolean getInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public double getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(double downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public String getUpdateNote() {
		return updateNote;
	}

	public void setUpdateNote(String updateNote) {
		this.updateNote = updateNote;
	}

	// 下载已完成（状态 4）
	public boolean isDownloaded() {
		return getState() == 4;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}
}
