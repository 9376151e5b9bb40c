/*
 * Loads image bytes for an ImageInfo, first from the local byte cache held by the application's
 * ImageCacheManager and otherwise from a subclass's fetchBytes, compressing large results before
 * storing them. A static registry maps a key to a handler class name. On first use, getHandler
 * builds the handler reflectively through its AMApplication constructor and replaces the name with
 * that instance. registerHandler must therefore run before getHandler for that key.
 */
package com.dorvevo.marketmob.cache.image;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.DimenIds;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.HttpServiceBase;
import com.dorvevo.marketmob.util.AppUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public abstract class ALoadImageHandler {

	protected AMApplication application;

	protected ImageCacheManager imageCache;

	public ALoadImageHandler(AMApplication app) {
		application = app;
		imageCache = app.getImageCacheManager();
	}

	// Holds a handler class name per key until the handler is first created
	private static final HashMap handlerClasses = new HashMap();

	public static synchronized ALoadImageHandler getHandler(String key, AMApplication app) throws ServiceException {
		ALoadImageHandler handler;
		// An unregistered key gives null here, so Class.forName fails and the caller gets a
		// ServiceException with code 1.
		Object val = handlerClasses.get(key);
		if (val instanceof ALoadImageHandler) {
			handler = (ALoadImageHandler) val;
		} else {
			synchronized (handlerClasses) {
				if (val instanceof ALoadImageHandler) {
					handler = (ALoadImageHandler) val;
				} else {
					try {
						Class<?> clazz = Class.forName((String) val);
						Constructor constructor = clazz.getConstructor(new Class[] { AMApplication.class });
						handler = (ALoadImageHandler) constructor.newInstance(new Object[] { app });
						handlerClasses.put(key, handler);
					} catch (Exception e) {
						throw new ServiceException(1, e);
					}
				}
			}
		}
		return handler;
	}

	public static synchronized void registerHandler(String key, String className, AMApplication app) {
		// Registration is refused even after the name has been replaced by an instance, so each
		// key can be registered only once per process.
		if (handlerClasses.containsKey(key)) {
			throw new IllegalStateException("alread has handler, key: " + key + " class: " + className);
		}
		handlerClasses.put(key, className);
	}

	protected void saveBytes(ImageInfo info, byte[] bytes) {
		imageCache.putBytes(info.getType(), info.getId(), bytes);
	}

	protected byte[] loadBytes(ImageInfo info) {
		return imageCache.getCachedBytes(info);
	}

	protected abstract byte[] fetchBytes(HttpServiceBase httpService, ImageInfo info) throws ServiceException;

	protected byte[] compressIfLarge(byte[] bytes) {
		int cap = application.getResources().getInteger(DimenIds.imageCompressKbId);
		// The resource value is in kilobytes: with 100, arrays over 102400 bytes are compressed.
		if (bytes.length > cap * 1024) {
			bytes = AppUtils.compressBitmap(bytes);
		}
		return bytes;
	}

	public byte[] loadImage(HttpServiceBase httpService, ImageInfo info) throws ServiceException {
		if (info == null) {
			return null;
		}
		byte[] bytes = loadBytes(info);
		if (bytes == null) {
			bytes = fetchBytes(httpService, info);
			// A null fetch result is returned as is and not cached, so the next call tries the
			// fetch again.
			if (bytes != null) {
				bytes = compressIfLarge(bytes);
				saveBytes(info, bytes);
			}
		}

		return bytes;
	}
}
