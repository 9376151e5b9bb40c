/*
 * Feeds a gallery from a list of image entries, turning each entry into a drawable through the
 * screenshot frame's image cache.
 */
package com.dorvevo.gamepho.frame;

import android.graphics.drawable.Drawable;

import com.dorvevo.gamepho.ui.GalleryAdapter;
import com.dorvevo.marketmob.cache.image.ImageInfo;

import java.util.List;

class ScreenshotAdapter extends GalleryAdapter {// 相册适配器
    final AppDetailScreenshotFrame frame;
	private List images;

    public ScreenshotAdapter(AppDetailScreenshotFrame frame, List images) {
        super();
        this.frame = frame;
        this.images = images;
    }

    public int getCount() {
        return this.images.size();
    }

    public Drawable getDrawable(int position) {
        ImageInfo imageinfo = (ImageInfo) this.images.get(position);
        // A null entry gives a null drawable without touching the cache.
        return imageinfo != null ? frame.imageCache.loadDrawable(imageinfo) : null;
    }

    /**
     * Selecting an item has no effect here.
     */
    public void onItemSelected(int position) {
    }
}
