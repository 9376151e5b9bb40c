package com.dorvevo.marketapp.bean;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.model.BaseModel;

/**
 * 说说（讨论）列表中的一项（qt=1300）：author 为作者，time 为时间，browseCount 为浏览数，browseUrl 为浏览地址，largeIconUrl 为大图标地址。
 */
public class IdentifiedItem extends BaseModel implements ImageWrapperHolder {
	private String author;
	private String time;
	private String browseCount;
	private String browseUrl;
	private String largeIconUrl;
	private ImageInfoStore imgWraper = new ImageInfoStore();

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getBrowseUrl() {
		return browseUrl;
	}

	public void setBrowseUrl(String browseUrl) {
		this.browseUrl = browseUrl;
	}

	public String getLargeIconUrl() {
		return largeIconUrl;
	}

	public void setLargeIconUrl(String largeIconUrl) {
		this.largeIconUrl = largeIconUrl;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}
}
