package com.dorvevo.marketapp.bean;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.model.BaseModel;

/**
 * 说说（讨论）列表中的一项（qt=1300）：label 为作者，url 为时间，hint 为浏览数，summary 为浏览地址，alias 为大图标地址。
 */
public class IdentifiedItem extends BaseModel implements ImageWrapperHolder {
	private String label;
	private String url;
	private String hint;
	private String summary;
	private String alias;
	private ImageInfoStore imgWraper = new ImageInfoStore();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}
}
