package com.dorvevo.marketapp.bean;

/**
 * 广告栏中的一项（qt=1700）。
 */
public class BannerItem extends BaseAppItem {
	private int adFilte;

	public void setAdFilte(int adFilte) {
		this.adFilte = adFilte;
	}
}
