package com.dorvevo.marketmob.model;

import java.io.Serializable;

/**
 * 下载来源：来源编号（列表类型）和推荐编号。
 */
public class SourceInfo implements Serializable {
	private int source;
	private long recdId;

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public long getRecdId() {
		return recdId;
	}

	public void setRecdId(long recdId) {
		this.recdId = recdId;
	}
}
