/*
 * Reads and writes images in two per-type caches obtained from the application's cache manager.
 * The first is an in-memory ImageMemCache holding drawables, or raw bytes that are decoded on
 * read; the second is a LocCache holding encoded bytes. Memory lookups fall back to the
 * "default_image" cache when a type has none, while byte lookups use the type's LocCache directly.
 * Callers resolve an ImageInfo from an ImageInfoStore by type and a resolution string resource,
 * then read through getCachedDrawable or loadDrawable. Both decode bytes into a drawable and put
 * it back in memory, so later reads skip decoding.
 */
package com.dorvevo.marketmob.cache.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.cache.LocCache;
import com.dorvevo.marketmob.util.AppUtils;

import java.util.Iterator;
import java.util.List;

public class ImageCacheManager {

	private AMApplication application;

	private String wrapperTag = "ImageCacheWraper";

	public ImageCacheManager(AMApplication application) {
		this.application = application;
	}

	public Drawable getDrawableByWrapper(ImageWrapperHolder provider, String imageType, int resolutionResId) {
		return getCachedDrawableByInfo(provider.getImgWraper(), imageType, resolutionResId);
	}

	public Drawable loadDrawable(ImageInfo info) {
		Object obj = getCachedDrawable(info);
		// On a memory miss the stored bytes are decoded and the result is put in the memory cache;
		// a miss in both caches returns null.
		if (obj == null)
			obj = getCachedBytes(info);
		if (obj instanceof byte[]) {
			obj = AppUtils.toCachedDrawable((byte[]) obj);
			putDrawable(info.getType(), info.getId(), obj);
		}
		return (Drawable) obj;
	}

	public ImageInfo getImageInfo(ImageInfoStore infoStore, String imageType, int resolutionResId) {
		return infoStore.getInfo(imageType, application.getString(resolutionResId));
	}

	public void putDrawable(String type, long id, Object value) {
		ImageMemCache cache = application.getCacheManager().getImageMemCache(type);
		if (cache == null)
			cache = application.getCacheManager().getImageMemCache("default_image");
		cache.put(id, value);
	}

	public void putBytes(String type, long id, byte[] value) {
		// Only the encoded bytes go here; the memory cache is filled on the first decode.
		application.getCacheManager().getLocCache(type).put(id, value);
	}

	public void recycleBitmaps(List infoList) {
		if (infoList == null || infoList.size() == 0)
			return;
		Object obj;
		for (Iterator iterator = infoList.iterator(); iterator.hasNext();) {
			ImageInfo info = (ImageInfo) iterator.next();
			ImageMemCache cache = application.getCacheManager().getImageMemCache(info.getType());
			if (cache == null)
				cache = application.getCacheManager().getImageMemCache("default_image");
			obj = cache.removeValue(info.getId());
			// The removed value's bitmap is recycled here; a BitmapDrawableWrapper is instead
			// handled inside ImageMemCache.removeValue.
			if ((obj instanceof BitmapDrawable) && ((BitmapDrawable) obj).getBitmap() != null && !((BitmapDrawable) obj).getBitmap().isRecycled())
				((BitmapDrawable) obj).getBitmap().recycle();
		}

		System.gc();
	}

	public boolean hasCachedImage(String type, long id) {
		ImageMemCache cache = application.getCacheManager().getImageMemCache(type);
		if (cache == null)
			cache = application.getCacheManager().getImageMemCache("default_image");
		return cache.contains(id);
	}

	public boolean hasCachedBytes(String type, long id) {
		LocCache imageCache = application.getCacheManager().getLocCache(type);
		return imageCache.contains(id);
	}

	public Drawable decodeBytes(ImageInfo info) {
		byte[] data = getCachedBytes(info);
		// Decodes without putting the drawable in the memory cache, unlike loadDrawable.
		return data != null ? AppUtils.toCachedDrawable(data) : null;
	}

	public List getImageInfoList(ImageInfoStore infoStore, String imageType, int resolutionResId) {
		return infoStore.getList(imageType, application.getString(resolutionResId));
	}

	public Drawable getCachedDrawable(ImageInfo info) {
		Object obj = null;
		if (info != null) {
			ImageMemCache cache = application.getCacheManager().getImageMemCache(info.getType());
			if (cache == null)
				cache = application.getCacheManager().getImageMemCache("default_image");
			obj = cache.get(info.getId());
			if (obj != null)
				if (obj instanceof byte[]) {
					obj = AppUtils.toCachedDrawable((byte[]) obj);
					putDrawable(info.getType(), info.getId(), obj);
				}
		}
		return (Drawable) obj;
	}

	public Drawable getCachedDrawableByInfo(ImageInfoStore infoStore, String imageType, int resolutionResId) {
		return getCachedDrawable(infoStore.getInfo(imageType, application.getString(resolutionResId)));
	}

	public byte[] getCachedBytes(ImageInfo info) {
		Object bytes = null;
		if (info != null) {
			LocCache cache = application.getCacheManager().getLocCache(info.getType());
			bytes = cache.get(info.getId());
		}
		return (byte[]) bytes;
	}

}
