package com.nd.analytics;

import java.util.Map;

/** 一次事件，存于 tab_event；params 由 SendParamsTask 转成 JSON 存入 paramsJson。 */
final class EventRecord {
	int id;
	int module;
	String uid;
	int netMode;
	long millis;
	long session;
	String label;
	Map<String, String> params;
	String paramsJson;
	String extentData;
}
