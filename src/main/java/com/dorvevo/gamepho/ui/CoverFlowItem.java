/*
 * Holds one cover-flow entry's position, size, drawable, slot, fade alpha and banner data.
 * CoverFlowAnimator moves alpha toward 255 while needDraw is set and toward 0 otherwise.
 */
package com.dorvevo.gamepho.ui;

import android.graphics.drawable.Drawable;

import com.dorvevo.marketapp.bean.BannerItem;

/*
 * 广告栏条目
 */
class CoverFlowItem {
	public float posX;
	public float posY;
	public float itemWidth;
	public float itemHeight;
	public Drawable drawable;
	public boolean needDraw;
	public int slot;
	public int alpha;
	public BannerItem bannerItem;
	final CoverFlowView owner;

	public CoverFlowItem(CoverFlowView owner) {
		this.owner = owner;
		// New items start targeted as visible, with alpha 0.
		this.needDraw = true;
	}

	@Override
	public String toString() {
		return "RangeInfo [drawable=" + this.drawable + ", height=" + this.itemHeight + ", needDraw=" + this.needDraw
				+ ", width=" + this.itemWidth + ", x=" + this.posX + ", y=" + this.posY + "]";
	}
}
