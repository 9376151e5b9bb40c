package com.nd.analytics;

/** 一条错误日志，存于 tab_error。 */
final class ExceptionRecord {
	String log;
	long millis;
	String extra;
}
