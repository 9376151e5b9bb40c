package com.nd.analytics;

/** 一次会话，存于 tab_session。 */
final class SessionRecord {
	long beginTime;
	long endTime;
	String uid;
}
