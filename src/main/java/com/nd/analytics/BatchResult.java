package com.nd.analytics;

import java.util.List;

/** 从一张表读出的一批记录，lastId 为其中最大的 _id，上报成功后删到此为止。 */
final class BatchResult {
	long lastId = -1;
	List<?> items;
}
