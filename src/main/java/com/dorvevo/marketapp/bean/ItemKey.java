package com.dorvevo.marketapp.bean;

import java.io.Serializable;

/**
 * 对应用的一次评价：应用编号、评价类型（1-5，5 为自填）和自填内容。
 */
public class ItemKey implements Serializable {
	private long id;
	private int type;
	private String key;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ItemKey))
			return false;
		ItemKey other = (ItemKey) obj;
		return id == other.id && type == other.type && (key == null ? other.key == null : key.equals(other.key));
	}

	@Override
	public int hashCode() {
		return (int) id * 31 + type;
	}
}
