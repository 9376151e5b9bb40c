/*
 * Holds one facade entry: a name, a numeric version, a display title and its own image store.
 * Equality and hashing use only the version, fpName and the inherited getName(), so the title and
 * images never affect set or list membership. Source info is not kept.
 */
package com.dorvevo.marketfac.model;

import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.cache.image.ImageInfoStore;

import java.io.Serializable;

public class FacadeBean extends AbstractAppInfo implements Serializable {
	private String fpName;
	private double version;
	private String itemTitle;
	/**
	 * Created with each bean and never replaced, so every getImgWraper call returns the same
	 * store.
	 */
	private ImageInfoStore imgWraper = new ImageInfoStore();

	@Override
	public SourceInfo getSourceInfo() {
		// Always null, because setSourceInfo discards its argument.
		return null;
	}

	@Override
	public void setSourceInfo(SourceInfo sourceInfo) {

	}

	public void setVersion(double version) {
		this.version = version;
	}

	public void setFpName(String fpName) {
		this.fpName = fpName;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}

	/**
	 * Mixes the same three fields that equals compares, so equal beans always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(version);
		// Folds the 64-bit pattern of the double into an int by XORing its high and low halves.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((fpName == null) ? 0 : fpName.hashCode());
		result = prime * result
				+ ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a plain FacadeBean.
		if (getClass() != obj.getClass())
			return false;
		FacadeBean other = (FacadeBean) obj;
		// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 count as different.
		if (Double.doubleToLongBits(version) != Double
				.doubleToLongBits(other.version))
			return false;
		if (fpName == null) {
			if (other.fpName != null)
				return false;
		} else if (!fpName.equals(other.fpName))
			return false;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		return true;
	}

}
