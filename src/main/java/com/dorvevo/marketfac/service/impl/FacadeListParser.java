/*
 * Turns an XML facade-list response into a list of FacadeItem objects. parseData walks the
 * pull-parser events. A data start tag creates the list, and each item start tag begins a fresh
 * item. Child elements set that item's fields, and the item end tag appends it to the list.
 * initFactory returns the list afterwards, and it stays null if no data element appeared.
 */
package com.dorvevo.marketfac.service.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketmob.service.http.ResponseParser;

public class FacadeListParser extends ResponseParser {

	/**
	 * Instance state: one parser instance serves one response.
	 */
	private List facades;
	private FacadeItem currentItem;

	public List initFactory(){
	    return facades;
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void parseData(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				// The id, fversion and size texts must parse as numbers; otherwise parsing aborts
				// with a NumberFormatException.
				if (parser.getName().equals("data"))
					facades = new ArrayList();
				else if (parser.getName().equals("item"))
					currentItem = new FacadeItem();
				else if (parser.getName().equals("id"))
					currentItem.setId(Long.parseLong(parser.nextText()));
				else if (parser.getName().equals("fcode"))
					currentItem.setName(parser.nextText());
				else if (parser.getName().equals("name"))
					currentItem.setTitle(parser.nextText());
				else if (parser.getName().equals("iconcdn"))
					currentItem.getImgWraper().addInfo("fac_icon", "fac_icon", "image_handler_fac", parser.nextText());
				else if (parser.getName().equals("downurl"))
					currentItem.setDownloadUrl(parser.nextText());
				else if (parser.getName().equals("description"))
					currentItem.setDescription(parser.nextText());
				else if (parser.getName().equals("fpname"))
					currentItem.setFpName(parser.nextText());
				else if (parser.getName().equals("fversion"))
					currentItem.setVersion(Double.parseDouble(parser.nextText()));
				else if (parser.getName().equals("size"))
					currentItem.setSize(Integer.parseInt(parser.nextText()));
				else if (parser.getName().equals("imagescdn")){
					// Blank text leaves images null. Otherwise it is split on commas without
					// trimming, so "a.png, b.png" gives "a.png" and " b.png".
					String images = parser.nextText();
					if(images != null && images.trim().length()>0)
						currentItem.setImages(images.split(","));
				}else if (parser.getName().equals("time")){
					currentItem.setTime(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// The walk stops at the data end tag, so content after it is never read.
				if (parser.getName().equals("item"))
					facades.add(currentItem);
				else if (parser.getName().equals("data"))
					break;
			}
		}
	}
	
}
