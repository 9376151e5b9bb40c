package com.dorvevo.marketmob.model;

/**
 * 日志库（li 表）中的一条加密记录。
 */
public class Payload {
	private int id;
	private long time;
	private byte[] data;

	public void setId(int id) {
		this.id = id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
