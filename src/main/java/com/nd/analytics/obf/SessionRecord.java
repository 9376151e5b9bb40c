package com.nd.analytics.obf;

/** 一次会话，存于 tab_session。 */
final class SessionRecord {
	long beginTime;
	long endTime;
	String uid;
}
