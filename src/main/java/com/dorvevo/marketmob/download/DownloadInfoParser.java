/*
 * Reads a download description from an XML response: the first item element becomes a DownloadInfo
 * whose id, type and download URL come from its child tags, and parsing stops at that item's end
 * tag.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class DownloadInfoParser extends ResponseParser {
    private DownloadInfo info;

    final DownloadInfoRequest owner;

    DownloadInfoParser(DownloadInfoRequest owner) {
        this.owner = owner;
    }

    /**
     * Null until an item start tag has been seen.
     */
    public DownloadInfo getInfo() {
        return this.info;
    }

    @Override
    protected void parseData(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Child tags must come after an item start tag, since they write into the object it
        // creates; aid and type text must be numeric, or parseLong and parseInt throw
        // NumberFormatException.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    this.info = new DownloadInfo();
                } else if (parser.getName().equals("aid")) {
                    this.info.setAid(Long.parseLong(parser.nextText()));
                } else if (parser.getName().equals("type")) {
                    this.info.setType(Integer.parseInt(parser.nextText()));
                } else if (parser.getName().equals("downurl")) {
                    this.info.setDownUrl(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                break;
            }
        }

    }
}
