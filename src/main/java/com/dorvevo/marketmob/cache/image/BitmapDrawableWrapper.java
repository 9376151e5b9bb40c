/*
 * Wraps a BitmapDrawable in a Drawable whose overridden methods each forward to the wrapped
 * drawable. The drawable being drawn can be swapped through setBitmapDrawable while holders keep
 * the same wrapper object. ImageMemCache uses that swap to put an empty BitmapDrawable in place
 * before recycling the old bitmap.
 */
package com.dorvevo.marketmob.cache.image;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BitmapDrawableWrapper extends Drawable {

	/**
	 * Target of every forwarded call; it must be non-null, since each override dereferences it
	 * without a check.
	 */
	private BitmapDrawable bitmapDrawable;

	public BitmapDrawableWrapper(BitmapDrawable bitmapDrawable) {
		this.bitmapDrawable = bitmapDrawable;
	}

	public BitmapDrawable getBitmapDrawable() {
		return bitmapDrawable;
	}

	/**
	 * Later calls, including draw, go to the new drawable. State set earlier on the old one, such
	 * as bounds, alpha or a color filter, is not carried over.
	 */
	public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
		this.bitmapDrawable = bitmapDrawable;
	}

	@Override
	public void clearColorFilter() {
		bitmapDrawable.clearColorFilter();
	}

	@Override
	public void draw(Canvas canvas) {
		bitmapDrawable.draw(canvas);
	}

	@Override
	public boolean equals(Object o) {
		// True for the same wrapper or when the wrapped drawable equals o, so a wrapper compares
		// equal to its own BitmapDrawable. This matches hashCode below, which also comes from the
		// wrapped drawable.
		return this == o || bitmapDrawable.equals(o);
	}

	@Override
	public int getChangingConfigurations() {
		return bitmapDrawable.getChangingConfigurations();
	}

	@Override
	public final ConstantState getConstantState() {
		// Returns the wrapped drawable's state, so a drawable created from it is a BitmapDrawable,
		// not a wrapper.
		return bitmapDrawable.getConstantState();
	}

	@Override
	public Drawable getCurrent() {
		return bitmapDrawable.getCurrent();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmapDrawable.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmapDrawable.getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmapDrawable.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmapDrawable.getMinimumWidth();
	}

	@Override
	public int getOpacity() {
		return bitmapDrawable.getOpacity();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return bitmapDrawable.getPadding(padding);
	}

	@Override
	public int[] getState() {
		return bitmapDrawable.getState();
	}

	@Override
	public Region getTransparentRegion() {
		return bitmapDrawable.getTransparentRegion();
	}

	@Override
	public int hashCode() {
		return bitmapDrawable.hashCode();
	}

	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws IOException,
			XmlPullParserException {
		bitmapDrawable.inflate(r, parser, attrs);
	}

	@Override
	public void invalidateSelf() {
		// Invalidation and the scheduling calls below go through the wrapped drawable's callback,
		// not one set on the wrapper.
		bitmapDrawable.invalidateSelf();
	}

	@Override
	public boolean isStateful() {
		return bitmapDrawable.isStateful();
	}

	@Override
	public Drawable mutate() {
		// Returns the wrapped drawable after mutating it, not this wrapper.
		return bitmapDrawable.mutate();
	}

	@Override
	public void scheduleSelf(Runnable what, long when) {
		bitmapDrawable.scheduleSelf(what, when);
	}

	@Override
	public void setAlpha(int alpha) {
		bitmapDrawable.setAlpha(alpha);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// Bounds are kept on the wrapped drawable, which is what draw uses.
		bitmapDrawable.setBounds(left, top, right, bottom);
	}

	@Override
	public void setBounds(Rect bounds) {
		bitmapDrawable.setBounds(bounds);
	}

	@Override
	public void setChangingConfigurations(int configs) {
		bitmapDrawable.setChangingConfigurations(configs);
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		bitmapDrawable.setColorFilter(color, mode);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		bitmapDrawable.setColorFilter(cf);
	}

	@Override
	public void setDither(boolean dither) {
		bitmapDrawable.setDither(dither);
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		bitmapDrawable.setFilterBitmap(filter);
	}

	@Override
	public boolean setState(int[] stateSet) {
		return bitmapDrawable.setState(stateSet);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		return bitmapDrawable.setVisible(visible, restart);
	}

	@Override
	public String toString() {
		return bitmapDrawable.toString();
	}

	@Override
	public void unscheduleSelf(Runnable what) {
		bitmapDrawable.unscheduleSelf(what);
	}

}
