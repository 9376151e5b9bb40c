/*
 * Holds the descriptors of one image (type, resolution, loader, numeric id and url) as an
 * unchanging value whose equality and hash cover all five fields, so two instances built from the
 * same values match as map or set keys. It is Serializable, so Java object streams can persist it.
 */
package com.dorvevo.marketmob.cache.image;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private String type;

	private String resolution;

	private long id;

	private String url;

	private String loader;

	/**
	 * The argument order differs from the field order: loader comes before id and url.
	 */
	public ImageInfo(String type, String resolution, String loader, long id, String url) {
		this.type = type;
		this.resolution = resolution;

		this.id = id;
		this.url = url;
		this.loader = loader;
	}

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getResolution() {
		return resolution;
	}

	public String getLoader() {
		return loader;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImageInfo other = (ImageInfo) obj;
		// The id is compared first as a primitive; the four strings follow, with two nulls
		// counting as equal.
		if (id != other.id)
			return false;
		if (loader == null) {
			if (other.loader != null)
				return false;
		} else if (!loader.equals(other.loader))
			return false;
		if (resolution == null) {
			if (other.resolution != null)
				return false;
		} else if (!resolution.equals(other.resolution))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits by XORing its high half onto its low half, so the high
		// half still affects the hash instead of being dropped by a plain cast.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((loader == null) ? 0 : loader.hashCode());
		result = prime * result + ((resolution == null) ? 0 : resolution.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ImageInfo [id=" + id + ", type=" + type + ", url=" + url + ", reso=" + resolution + ", loader="
				+ loader + "]";
	}
}
