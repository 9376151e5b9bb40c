package com.dorvevo.marketapp.bean;

import java.io.Serializable;

/**
 * 搜索联想词（qt=1502）；同一个词视为同一项。
 */
public class SearchTag implements Serializable {
	private String tag;
	private int mark;
	private int sequence;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SearchTag))
			return false;
		String other = ((SearchTag) obj).tag;
		return tag == null ? other == null : tag.equals(other);
	}

	@Override
	public int hashCode() {
		return tag == null ? 0 : tag.hashCode();
	}
}
