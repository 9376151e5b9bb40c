/*
 * Memory cache for images that recycles a BitmapDrawableWrapper's bitmap when its entry is
 * removed.
 */
package com.dorvevo.marketmob.cache.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.cache.CacheConfig;
import com.dorvevo.marketmob.cache.MemCache;

public class ImageMemCache extends MemCache {

	public ImageMemCache(AMApplication application, String name, CacheConfig config) {
		super(application, name, config);
	}

	@Override
	protected Object removeValue(long cId) {
		Object value = super.removeValue(cId);
		if (value instanceof BitmapDrawableWrapper) {
			BitmapDrawableWrapper wrapper = (BitmapDrawableWrapper) value;
			BitmapDrawable bitmapDrawable = wrapper.getBitmapDrawable();
			// The empty drawable goes in before recycling, so a holder of the wrapper draws
			// nothing rather than the recycled bitmap.
			wrapper.setBitmapDrawable(new BitmapDrawable());
			Bitmap bitmap = bitmapDrawable.getBitmap();
			bitmap.recycle();
		}
		return value;
	}
}
