package com.nd.analytics;

/**
 * 应用的统计配置：统计平台分配的应用号与密钥。
 */
public class NdAnalyticsSettings {
	private int appId;
	private String appKey;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
