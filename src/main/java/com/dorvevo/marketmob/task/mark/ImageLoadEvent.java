package com.dorvevo.marketmob.task.mark;

import com.dorvevo.marketmob.cache.image.ImageInfo;

/**
 * 加载一张图片的任务标记，同一图片视为同一任务。
 */
public class ImageLoadEvent extends LoadEvent {
	private ImageInfo imageInfo;

	public ImageLoadEvent(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass())
			return false;
		ImageInfo other = ((ImageLoadEvent) obj).imageInfo;
		return imageInfo == null ? other == null : imageInfo.equals(other);
	}

	@Override
	public int hashCode() {
		return imageInfo == null ? 0 : imageInfo.hashCode();
	}

	@Override
	public String toString() {
		return "ImageLoadEvent [" + imageInfo + ", " + super.toString() + "]";
	}
}
