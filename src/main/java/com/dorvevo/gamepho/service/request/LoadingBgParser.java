/*
 * Reads a loading background image from an XML response. An item element starts a new CachedImage,
 * order sets its id, and picurl and bigpicurl add remote image entries under the keys 480_800 and
 * 800_1280. Parsing stops at the first closing item, and initFactory returns the result, or null
 * if no item was read.
 */
package com.dorvevo.gamepho.service.request;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.dorvevo.gamepho.bean.CachedImage;
import com.dorvevo.marketmob.service.http.ResponseParser;

public class LoadingBgParser extends ResponseParser {
	private CachedImage loadingBg;

	public CachedImage initFactory() {
		return this.loadingBg;
	}

	@Override
	protected void parseData(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Event codes follow XmlPullParser: 1 is end of document, 2 a start tag and 3 an end tag.
		for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
			if (eventType == 2) {
				if (parser.getName().equals("item")) {
					this.loadingBg = new CachedImage();
				} else if (parser.getName().equals("order")) {
					this.loadingBg.setImageId(Long.parseLong(parser
							.nextText()));
				} else if (parser.getName().equals("picurl")) {
					this.loadingBg.getImgWraper().addInfo("image_loading_bg",
							"480_800", "image_handler_remote", parser
									.nextText());
				} else if (parser.getName().equals("bigpicurl")) {
					this.loadingBg.getImgWraper().addInfo("image_loading_bg",
							"800_1280", "image_handler_remote",
							parser.nextText());
				}
			} else if (eventType == 3 && parser.getName().equals("item")) {
				return;
			}
		}
	}
}
