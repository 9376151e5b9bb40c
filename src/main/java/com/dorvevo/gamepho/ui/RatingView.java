/*
 * Draws a five-star rating from a rank of 0 to 10 in half-star steps. Each two points make a full
 * star, an odd remainder adds a half star, and empty stars fill the rest, laid left to right. The
 * view always measures five full-star widths by one full-star height.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorvevo.gamepho.R;
import com.dorvevo.marketmob.Logger;

public class RatingView extends View {
	private Bitmap emptyStar;
	private Bitmap fullStar;
	private Bitmap halfStar;
	private Paint paint = new Paint();
	private int rank;

	public RatingView(Context context) {
		this(context, null);
	}

	public RatingView(Context context, AttributeSet attr) {
		super(context, attr);
		this.emptyStar = ((BitmapDrawable) getResources().getDrawable(R.drawable.blue_star0)).getBitmap();
		this.halfStar = ((BitmapDrawable) getResources().getDrawable(R.drawable.blue_star5)).getBitmap();
		this.fullStar = ((BitmapDrawable) getResources().getDrawable(R.drawable.blue_star10)).getBitmap();
	}

	public void setRank(int rank) {
		// A rank above 10 is logged and ignored, and the previous rank stays.
		if (rank > 10) {
			Logger.error("RatingView", "Rank must be in 0-10");
		} else {
			this.rank = rank;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, rank 7 gives 3 full stars, 1 half star and 1 empty star.
		int full = this.rank / 2;
		int half = this.rank % 2;
		int empty = 5 - full - half;

		// Each star starts where the previous bitmap's width ends, so the stars touch edge to
		// edge.
		int left = 0;
		int fullWidth = this.fullStar.getWidth();
		for (int i = 1; i <= full; i++) {
			canvas.drawBitmap(this.fullStar, left, 0.0F, this.paint);
			left += fullWidth;
		}

		int halfWidth = this.halfStar.getWidth();
		if (half != 0) {
			canvas.drawBitmap(this.halfStar, left, 0.0F, this.paint);
			left += halfWidth;
		}

		int emptyWidth = this.emptyStar.getWidth();
		for (int i = 1; i <= empty; i++) {
			canvas.drawBitmap(this.emptyStar, left, 0.0F, this.paint);
			left += emptyWidth;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size ignores the measure specs and uses the full-star bitmap for all five slots.
		setMeasuredDimension(this.fullStar.getWidth() * 5, this.fullStar.getHeight());
	}
}
