package com.dorvevo.marketmob.service.http;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 自检（qt=5151）结果的解析器：data 中的 code 为校验结果。
 */
public class VerifyCodeParser extends ResponseParser {
	private int exCode = -1;

	public int getExCode() {
		return exCode;
	}

	@Override
	protected void parseData(XmlPullParser parser) throws IOException, XmlPullParserException {
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				if (parser.getName().equals("code")) {
					exCode = Integer.parseInt(parser.nextText());
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals("data")) {
					break;
				}
			}
			event = parser.next();
		}
	}
}
