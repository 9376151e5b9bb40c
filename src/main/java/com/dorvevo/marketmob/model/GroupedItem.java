package com.dorvevo.marketmob.model;

/**
 * 可按分组名归类显示的数据项。
 */
public interface GroupedItem {
	String getGroupName();
}
