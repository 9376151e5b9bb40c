/*
 * Feeds a gallery with screenshot drawables loaded through the band's image cache from a list of
 * image records. Selecting an item opens a full-screen screenshot activity at that position.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.dorvevo.gamepho.frame.AppDetailScreenshotFrame;
import com.dorvevo.gamepho.ui.GalleryAdapter;
import com.dorvevo.marketmob.cache.image.ImageInfo;

import java.util.List;

class ScreenshotAdapter extends GalleryAdapter {
	final ScreenshotBand band;
	private List items;

	public ScreenshotAdapter(ScreenshotBand band, List items) {
		super();
		this.band = band;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Drawable getDrawable(int position) {
		ImageInfo info = (ImageInfo) this.items.get(position);
		// A null entry gives a null drawable instead of a cache lookup, and an entry of any other
		// type fails the cast.
		return info != null ? this.band.imageCache.loadDrawable(info) : null;
	}

	@Override
	public void onItemSelected(int position) {
		Intent intent = new Intent(this.band.getContext(),
				AppDetailScreenshotFrame.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// The activity is told which screenshot index to open first and which app it belongs to.
		intent.putExtra("choosed_screen_index", position);
		intent.putExtra("app_id", this.band.app.getId());
		this.band.getContext().startActivity(intent);
	}
}
