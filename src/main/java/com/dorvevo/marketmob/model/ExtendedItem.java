package com.dorvevo.marketmob.model;

/**
 * 已安装软件表（software_installed）中的一条记录。
 */
public class ExtendedItem extends ImageAppItem {
	private long updateTime;
	private int count;

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
