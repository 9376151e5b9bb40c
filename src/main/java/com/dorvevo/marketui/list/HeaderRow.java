package com.dorvevo.marketui.list;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * HeaderGridView 的头部行：不论列数，总是占满整个网格的宽度
 * */
class HeaderRow extends LinearLayout {

	final HeaderGridView owner;

	HeaderRow(HeaderGridView owner, Context context) {
		super(context);

		this.owner = owner;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = owner.getMeasuredWidth() - owner.getPaddingLeft() - owner.getPaddingRight();
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
	}

}
