/*
 * Pairs an image id with its own ImageInfoStore, which is handed out through the
 * ImageWrapperHolder accessor; the class is Serializable.
 */
package com.dorvevo.gamepho.bean;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;

import java.io.Serializable;

public class CachedImage implements ImageWrapperHolder, Serializable {

	/**
	 * Created with each instance and never reassigned in this class.
	 */
	private ImageInfoStore imgWrapper = new ImageInfoStore();

	private long imageId;

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	@Override
	public ImageInfoStore getImgWraper() {
		return imgWrapper;
	}

}
