package com.dorvevo.marketmob.config;

/**
 * 本地存储的根目录（缓存、日志等放在它下面）。
 */
public class StorageConfig {
	private String path;

	public StorageConfig(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
