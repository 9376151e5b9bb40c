package com.nd.analytics;

/** 可累积事件，按天计数，存于 tab_eventacc。 */
final class AccumulatedEventRecord {
	int id;
	int module;
	String label;
	long millis;
	int count;
}
