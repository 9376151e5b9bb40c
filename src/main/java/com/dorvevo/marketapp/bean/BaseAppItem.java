package com.dorvevo.marketapp.bean;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.model.BaseModel;

/**
 * 可浏览的条目（广告栏、网页中的条目）：showType 决定打开方式，resUri 为资源地址。
 */
public class BaseAppItem extends BaseModel implements ImageWrapperHolder {
	private int showType;
	private String shortDes;
	private String resUri;
	private ImageInfoStore imgWraper = new ImageInfoStore();

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setShortDes(String shortDes) {
		this.shortDes = shortDes;
	}

	public String getResUri() {
		return resUri;
	}

	public void setResUri(String resUri) {
		this.resUri = resUri;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}
}
