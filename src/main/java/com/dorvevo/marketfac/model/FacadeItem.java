/*
 * Holds one facade entry as built by the list parser, together with an ImageInfoStore that carries
 * its image requests. Equality and hashing depend only on version, fpName and the inherited name.
 * So two entries with the same values for these three compare equal, whatever title, URLs or other
 * fields they hold.
 */
package com.dorvevo.marketfac.model;

import com.dorvevo.contract.ItemModel;
import com.dorvevo.common.item.ListItem;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;

import java.io.Serializable;

public class FacadeItem extends BaseModel implements ItemModel, ListItem, ImageWrapperHolder, Serializable {
	private String code;
	private String title;
	private String description;
	private String downloadUrl;
	private String fpName;
	private boolean free;
	/**
	 * The parser sets this by splitting the imagescdn text on commas; it stays null when that text
	 * is blank.
	 */
	private String[] images;
	private double version;
	private double score;
	private String time;
	/**
	 * Created in the constructor, so getImgWraper never returns null; the parser adds the icon
	 * request to it.
	 */
	private ImageInfoStore imgWraper;

	public FacadeItem() {
		imgWraper = new ImageInfoStore();
	}

	public String getFpName() {
		return fpName;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public void setFpName(String fpName) {
		this.fpName = fpName;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public double getVersion() {
		return version;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FacadeItem other = (FacadeItem) obj;
		// Versions compare by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(version) != Double.doubleToLongBits(other.version))
			return false;
		if (fpName == null) {
			if (other.fpName != null)
				return false;
		} else if (!fpName.equals(other.fpName))
			return false;
		// The name comes from BaseModel; the parser fills it from the fcode element.
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		return true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isFree() {
		return free;
	}

	@Override
	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal items hash alike. The version's 64 bits
		// are folded to an int by XOR-ing the high half with the low half.
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(version);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((fpName == null) ? 0 : fpName.hashCode());
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

}
