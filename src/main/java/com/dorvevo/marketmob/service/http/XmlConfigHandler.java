package com.dorvevo.marketmob.service.http;

import org.xmlpull.v1.XmlPullParser;

/**
 * 只检查返回结果状态（resultstate）的解析器：code 非 0 时抛出 ServiceException。
 */
public class XmlConfigHandler extends ResponseParser {

	@Override
	protected void parseData(XmlPullParser parser) {
	}
}
