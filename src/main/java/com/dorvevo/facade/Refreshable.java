package com.dorvevo.facade;

public interface Refreshable {
	
	/**
	 * 外观应用到该View后调用，用于主动刷新
	 */
	void refresh();
}
