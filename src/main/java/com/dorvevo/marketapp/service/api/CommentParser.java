/*
 * Reads the reply to a comment submission into one AppComment that holds only the id and time
 * found in it; every other tag is ignored. Parsing stops at the first item end tag, so only the
 * first of several items is kept, and a reply with no item leaves initFactory returning null.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommentParser extends ResponseParser
{
  private AppComment comment;

  public AppComment initFactory()
  {
    return this.comment;
  }

  @Override
  protected void parseData(XmlPullParser parser) throws IOException, XmlPullParserException {
    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
      if (eventType == XmlPullParser.START_TAG) {
        if (parser.getName().equals("item")) {
          this.comment = new AppComment();
        }
        else if (parser.getName().equals("id"))
          this.comment.setId(Long.parseLong(parser.nextText()));
        else if (parser.getName().equals("time"))
          this.comment.setTime(parser.nextText().toString());
      }
      else if ((eventType == XmlPullParser.END_TAG) && 
        (parser.getName().equals("item"))) {
        // This break leaves the for loop, not just the if, and ends parsing.
        break;
      }
    }
  }
}
