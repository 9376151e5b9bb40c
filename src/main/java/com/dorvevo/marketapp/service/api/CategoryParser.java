/*
 * Turns a category XML reply into a list of two-level TreeNode trees. parseData reads the
 * pull-parser events once. A data start tag creates the list, and each item or subitem start tag
 * opens a fresh node. Each known field tag fills the open subitem if there is one, or else the
 * item. When a subitem closes it is attached under the current item, and when an item closes it is
 * appended to the list that initFactory returns.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.TreeNode;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CategoryParser extends ResponseParser
{
  /**
   * Top-level node being filled; it stays set after its end tag until the next item start tag
   * replaces it.
   */
  private TreeNode currentItem;
  /**
   * Non-null only between a subitem's start and end tags, which is what routes field values to the
   * child instead of the parent.
   */
  private TreeNode currentSubItem;
  /**
   * Null until a data start tag is seen, so a reply without one makes initFactory return null.
   */
  private List categories;

  public List initFactory()
  {
    return this.categories;
  }

  @Override
  protected void parseData(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    // nextText leaves the parser on the field's end tag, so next() moves past it; the loop also
    // ends at end of document if no data end tag arrives.
    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
    {
      switch (eventType)
      {
      default:
        break;
      case XmlPullParser.START_TAG:
        // An id that follows a closed subitem inside the same item goes to the item again. id and
        // pid must parse as long and type as int, or the parse throws NumberFormatException. icon
        // and bigicon differ only in normal or big size. Unlisted tags are ignored.
        if (parser.getName().equals("data"))
          this.categories = new ArrayList();
        else if (parser.getName().equals("item"))
          this.currentItem = new TreeNode();
        else if (parser.getName().equals("subitem"))
          this.currentSubItem = new TreeNode();
        else if (parser.getName().equals("id"))
          if (this.currentSubItem != null)
            this.currentSubItem.setId(Long.parseLong(parser.nextText()));
          else
            this.currentItem.setId(Long.parseLong(parser.nextText()));
        else if (parser.getName().equals("pid"))
          if (this.currentSubItem != null)
            this.currentSubItem.setParentId(Long.parseLong(parser.nextText()));
          else
            this.currentItem.setParentId(Long.parseLong(parser.nextText()));
        else if (parser.getName().equals("name"))
          if (this.currentSubItem != null)
            this.currentSubItem.setName(parser.nextText());
          else
            this.currentItem.setName(parser.nextText());
        else if (parser.getName().equals("type"))
          if (this.currentSubItem != null)
            this.currentSubItem.setLevel(Integer.parseInt(parser.nextText()));
          else
            this.currentItem.setLevel(Integer.parseInt(parser.nextText()));
        else if (parser.getName().equals("tname"))
          if (this.currentSubItem != null)
            this.currentSubItem.setLabel(parser.nextText());
          else
            this.currentItem.setLabel(parser.nextText());
        else if (parser.getName().equals("icon"))
          if (this.currentSubItem != null)
            this.currentSubItem.getImgWraper().addInfo("cate_icon", "normal_size", "image_handler_remote", parser.nextText());
          else
            this.currentItem.getImgWraper().addInfo("cate_icon", "normal_size", "image_handler_remote", parser.nextText());
        else if (parser.getName().equals("bigicon"))
          if (this.currentSubItem != null)
            this.currentSubItem.getImgWraper().addInfo("cate_icon", "big_size", "image_handler_remote", parser.nextText());
          else
            this.currentItem.getImgWraper().addInfo("cate_icon", "big_size", "image_handler_remote", parser.nextText());
        else if (parser.getName().equals("recdescription"))
          if (this.currentSubItem != null)
            this.currentSubItem.setDescription(parser.nextText());
          else
            this.currentItem.setDescription(parser.nextText());
        break;
      case XmlPullParser.END_TAG:
        if (parser.getName().equals("item"))
        {
          this.categories.add(this.currentItem);
        }
        else if (parser.getName().equals("subitem"))
        {
          // The child is attached before the field is cleared; clearing it sends the item's later
          // fields back to the parent.
          this.currentItem.addChild(this.currentSubItem);
          this.currentSubItem = null;
        }
        else if (parser.getName().equals("data"))
        {
          // Parsing stops at the end of data, so nothing after it in the reply is read.
          return;
        }
        break;
      }
    }
  }
}
