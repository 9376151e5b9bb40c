package com.dorvevo.marketmob.model;

import java.io.Serializable;

/**
 * 所有数据项的基类：编号、名称、状态、大小、分组名、文件路径和 md5。
 */
public class BaseModel implements GroupedItem, Serializable {
	private long id;
	private String name;
	private int state;
	private int size;
	private String groupName;
	private String filePath;
	private String md5;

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
