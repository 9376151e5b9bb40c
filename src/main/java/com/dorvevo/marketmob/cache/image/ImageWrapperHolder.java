/*
 * Exposes the ImageInfoStore held by an implementing object.
 */
package com.dorvevo.marketmob.cache.image;

public interface ImageWrapperHolder {

	public abstract ImageInfoStore getImgWraper();

}
