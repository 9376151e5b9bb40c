package com.dorvevo.marketmob.model;

/**
 * 按来源编号生成下载来源信息。
 */
public class SourceInfoFactory {
	public static SourceInfo create(int source) {
		SourceInfo info = new SourceInfo();
		info.setSource(source);
		return info;
	}
}
