package com.dorvevo.marketapp.bean;

/**
 * 交给网页（JS 接口）显示的条目。
 */
public class WebableItem extends BaseAppItem {
	private long iconId;
	private String largeIcon;

	public void setIconId(long iconId) {
		this.iconId = iconId;
	}

	public void setLargeIcon(String largeIcon) {
		this.largeIcon = largeIcon;
	}
}
