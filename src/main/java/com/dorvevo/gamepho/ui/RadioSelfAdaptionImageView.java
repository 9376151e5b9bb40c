/*
 * Image view that sizes one side from the other using a height-to-width ratio. Mode 1 sets the
 * height from the measured width, and mode 2 sets the width from the measured height. The ratio
 * comes from the first styled attribute when that is zero or more; otherwise it comes from each
 * drawable passed to setImageDrawable.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvevo.gamepho.StyleableAttrIds;

public class RadioSelfAdaptionImageView extends ImageView {
	private double ratio;
	private int mode = 1;
	private boolean hasRatio;

	public RadioSelfAdaptionImageView(Context context) {
		super(context);
	}

	public RadioSelfAdaptionImageView(Context context, AttributeSet attr) {
		super(context, attr);
		if (attr != null) {
			TypedArray a = context.obtainStyledAttributes(attr, StyleableAttrIds.pairAttrIds);
			this.ratio = a.getFloat(0, -1f);
			// A negative or absent attribute leaves hasRatio false, so drawables supply the ratio
			// later.
			if (this.ratio >= 0) {
				hasRatio = true;
			}
			this.mode = a.getInt(1, 1);
			a.recycle();
			this.setScaleType(ScaleType.FIT_XY);
		}
	}

	private void updateRatio(Drawable d) {
		if (hasRatio || d == null) {
			return;
		}
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		// For example, a 200x100 drawable gives a ratio of 0.5, and mode is forced to 1 so the
		// height follows the width.
		this.ratio = (double) h / w;
		mode = 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mode == 1) {
			int width = getMeasuredWidth();
			// For example, width 400 with ratio 0.5 gives an exact height of 200; the second
			// measure pass applies it.
			int height = (int) (width * ratio);
			int measuredHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, measuredHeightSpec);
		} else if (mode == 2) {
			int height = getMeasuredHeight();
			// For example, height 300 with ratio 1.5 gives an exact width of 200.
			int width = (int) (height / ratio);
			int measuredWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			super.onMeasure(measuredWidthSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setImageDrawable(Drawable d) {
		super.setImageDrawable(d);
		updateRatio(d);
	}
}
