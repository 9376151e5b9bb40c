package com.dorvevo.common.item;

/**
 * 列表项：以code标识
 */
public interface ListItem {
	String getCode();
}
