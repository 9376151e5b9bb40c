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
	protected Object removeValue(long keyCode) {
		Object value = super.removeValue(keyCode);
		if (value instanceof BitmapDrawableWrapper) {
			BitmapDrawableWrapper wrapper = (BitmapDrawableWrapper) value;
			BitmapDrawable bitmapDrawable = wrapper.getBitmapDrawable();
			wrapper.setBitmapDrawable(new BitmapDrawable());
			Bitmap bitmap = bitmapDrawable.getBitmap();
			bitmap.recycle();
		}
		return value;
	}
}
