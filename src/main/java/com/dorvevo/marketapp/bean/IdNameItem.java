package com.dorvevo.marketapp.bean;

import java.io.Serializable;

/**
 * 编号和名称（广告图标地址及其散列值）。
 */
public class IdNameItem implements Serializable {
	private long id;
	private String name;

	public IdNameItem(long id, String name) {
		this.id = id;
		this.name = name;
	}
}
