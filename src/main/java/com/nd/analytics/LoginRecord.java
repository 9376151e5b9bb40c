package com.nd.analytics;

/** 未能即时上报的一次启动，存于 tab_login。 */
final class LoginRecord {
	long millis;
	String uid;
	int netMode;
}
