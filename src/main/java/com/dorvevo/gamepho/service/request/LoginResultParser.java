/*
 * Reads an Account from an XML login response. The item start tag creates it, its sessionid,
 * pushid and smscat children fill it, and the first item end tag stops parsing. initFactory
 * returns null if no item appeared.
 */
package com.dorvevo.gamepho.service.request;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.dorvevo.gamepho.bean.Account;
import com.dorvevo.marketmob.service.http.ResponseParser;

public class LoginResultParser extends ResponseParser {
	private Account result;

	public Account initFactory() {
		return this.result;
	}

	@Override
	protected void parseData(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG.
		for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
			if (eventType == 2) {
				if (parser.getName().equals("item")) {
					this.result = new Account();
				}else if (parser.getName().equals("sessionid")) {
					// Child tags write into result, so they rely on an item start tag having come
					// first.
					this.result.setSessionId(parser.nextText());
				}else if (parser.getName().equals("pushid")) {
					this.result.setPushId(parser.nextText());
				}else if (parser.getName().equals("smscat")) {
					this.result.setToken(parser.nextText());
				}
			} else if (eventType == 3 && parser.getName().equals("item")) {
				return;
			}
		}
	}
}
