/*
 * Reads a comment-list XML reply into a list of AppComment objects. Each item start tag opens a
 * new comment, known field tags set its fields, and each item end tag appends it to the list. A
 * data start tag creates the list, and its end tag stops parsing. initFactory returns the list,
 * which is null if no data tag was seen.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketmob.service.http.ResponseParser;
import com.dorvevo.marketmob.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommentListParser extends ResponseParser
{
  private AppComment currentComment;
  private List comments;

  public List initFactory()
  {
    return this.comments;
  }

  @Override
  protected void parseData(XmlPullParser parser) throws IOException, XmlPullParserException {
    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
    {
      switch (eventType) {
      case XmlPullParser.START_TAG:
        // Field tags need an item start tag before them, since they write to the open comment. The
        // rating goes through AppUtils.ceilDoubled and is cast back to float, butt sets state and
        // stamp sets count. id and aid must parse as long, and butt and stamp as int.
        if (parser.getName().equals("data"))
          this.comments = new ArrayList();
        else if (parser.getName().equals("item")) {
          this.currentComment = new AppComment();
        }
        else if (parser.getName().equals("id"))
          this.currentComment.setId(Long.parseLong(parser.nextText()));
        else if (parser.getName().equals("aid"))
          this.currentComment.setAppId(Long.parseLong(parser.nextText()));
        else if (parser.getName().equals("nick"))
          this.currentComment.setNick(parser.nextText());
        else if (parser.getName().equals("time"))
          this.currentComment.setTime(parser.nextText().toString());
        else if (parser.getName().equals("rating"))
          this.currentComment.setRating((float)AppUtils.ceilDoubled(Float.parseFloat(parser.nextText())));
        else if (parser.getName().equals("content"))
          this.currentComment.setContent(parser.nextText());
        else if (parser.getName().equals("butt"))
          this.currentComment.setState(Integer.parseInt(parser.nextText()));
        else if (parser.getName().equals("stamp"))
          this.currentComment.setCount(Integer.parseInt(parser.nextText()));
        else if (parser.getName().equals("vname"))
          this.currentComment.setAppVersionName(parser.nextText());
        else if (parser.getName().equals("model"))
          this.currentComment.setModel(parser.nextText());
        else if (parser.getName().equals("sdk"))
          this.currentComment.setSdkName(parser.nextText());
        break;
      case XmlPullParser.END_TAG:
        if (parser.getName().equals("item"))
        {
          // Each item start tag creates a new object, so entries already in the list are not
          // changed by later items.
          this.comments.add(this.currentComment);
        }
        else if (parser.getName().equals("data"))
        {
          // Returning here skips anything after the data element.
          return;
        }
        break;
      }
    }
  }
}
