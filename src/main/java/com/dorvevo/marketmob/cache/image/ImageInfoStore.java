/*
 * Serializable map from a "type:resolution" key to either a single ImageInfo or a List of them;
 * for type "icon" and resolution "hdpi" the key is "icon:hdpi". getInfo and getList read the same
 * map and cast the value.
 */
package com.dorvevo.marketmob.cache.image;

import com.dorvevo.marketmob.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageInfoStore implements Serializable {

	private Map entries;

	public ImageInfoStore() {
		entries = new HashMap();
	}

	private String makeKey(String type, String resolution) {
		return type + ":" + resolution;
	}

	public ImageInfo getInfo(String type, String resolution) {
		String key = makeKey(type, resolution);
		return (ImageInfo) entries.get(key);
	}

	public void putInfo(ImageInfo info) {
		String key = makeKey(info.getType(), info.getResolution());
		entries.put(key, info);
	}

	public void addInfo(String type, String resolution, String loader, String imageUrl) {
		if (imageUrl != null) {
			String key = makeKey(type, resolution);
			// The image id is the URL's hashCode, so the same URL always maps to the same id.
			entries.put(key, new ImageInfo(type, resolution, loader, imageUrl.hashCode(), imageUrl));
		} else {
			Logger.warn("ImageInfoWraper", "imageUrl == null!, imageType: " + type + " resolution: " + resolution);
		}
	}

	public void putList(String type, String resolution, List infoList) {
		String key = makeKey(type, resolution);

		List cachedList = (List) entries.get(key);
		// An existing list is extended in place and kept under the key; otherwise the given list,
		// possibly null, replaces whatever was stored.
		if (cachedList != null && infoList != null) {
			cachedList.addAll(infoList);
			infoList = cachedList;
		}
		entries.put(key, infoList);
	}

	public List getList(String type, String resolution) {
		String key = makeKey(type, resolution);
		return (List) entries.get(key);
	}

	public boolean hasInfo(ImageInfo info) {
		return hasKey(info.getType(), info.getResolution());
	}

	public boolean hasKey(String type, String resolution) {
		String key = makeKey(type, resolution);
		return null != entries.get(key);
	}
}
