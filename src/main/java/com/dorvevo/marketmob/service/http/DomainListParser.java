/*
 * Turns a pull-parser event stream into a list of AddressInfo entries. The text of a "domain" tag
 * is stored and given to each "address" created after it, and an "addrlist" tag starts a new list.
 * The "nice" and "ip" tags fill in the current entry, which is added to the list when its
 * "address" end tag is reached. A "data" end tag stops the loop before the end of the document.
 */
package com.dorvevo.marketmob.service.http;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.dorvevo.marketmob.service.AddressInfo;

public class DomainListParser extends ResponseParser {
	/**
	 * Stays null when the reply has no "addrlist" tag, so getAddresses can return null.
	 */
	private ArrayList addresses;
	private String domain;
	private AddressInfo currentAddress;

	public ArrayList getAddresses() {
		return addresses;
	}

	@Override
	protected void parseData(XmlPullParser parser) throws IOException, XmlPullParserException {
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				if (parser.getName().equals("domain")) {
					domain = parser.nextText();
				} else if (parser.getName().equals("addrlist")) {
					addresses = new ArrayList();
				} else if (parser.getName().equals("address")) {
					currentAddress = new AddressInfo(domain, true);
				} else if (parser.getName().equals("nice")) {
					// Integer.parseInt throws NumberFormatException when the tag text is not a
					// whole number.
					currentAddress.setNice(Integer.parseInt(parser.nextText()));
				} else if (parser.getName().equals("ip")) {
					String ip = parser.nextText();
					currentAddress.setAddress(ip);
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals("address")) {
					addresses.add(currentAddress);
				} else if (parser.getName().equals("data")) {
					// Leaves the loop without reading anything after the closing "data" tag.
					break;
				}
			}
			event = parser.next();
		}
	}
}
