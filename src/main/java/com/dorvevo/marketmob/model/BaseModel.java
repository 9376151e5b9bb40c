package com.dorvevo.marketmob.model;

import java.io.Serializable;

/**
 * 所有数据项的基类：编号、名称、状态和大小。
 */
public class BaseModel implements Serializable {
	private long id;
	private String name;
	private int state;
	private int size;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
