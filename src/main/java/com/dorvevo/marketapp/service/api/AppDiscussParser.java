/*
 * Turns an XML discussion response into a list of IdentifiedItem. A data tag starts a fresh list,
 * each item tag starts a new entry that its child tags fill in, a closing item tag appends that
 * entry, and the closing data tag ends parsing. The list and the current entry are fields carried
 * across loop passes. initFactory returns the list from the last parse, or null if no data tag was
 * seen.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.IdentifiedItem;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用讨论解析类
 * 
 */
public class AppDiscussParser extends ResponseParser {
	// ------------------------------全局变量区域------------------------------
	private List discussList;
	/**
	 * Replaced at each item tag, so an entry appended to the list is never written to again.
	 */
	private IdentifiedItem item;

	// ------------------------------解析方式区域------------------------------
	public List initFactory() {
		return discussList;
	}

	@Override
	protected void parseData(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 如果是数据开始标签
				if (xpp.getName().equals("data")) {
					// Parsing returns at the closing data tag, so one call reads only one data
					// block. Item tags must sit inside it, or there is no list to append to.
					discussList = new ArrayList();
				}
				// 如果是条目
				else if (xpp.getName().equals("item")) {
					item = new IdentifiedItem();
				}
				// 如果是id
				else if (xpp.getName().equals("id")) {
					// Long.parseLong throws NumberFormatException on an empty or non-numeric id.
					item.setId(Long.parseLong(xpp.nextText()));
				}
				// 如果是作者
				else if (xpp.getName().equals("author")) {
					String str = xpp.nextText();
					// Null text is stored as an empty string, so the author is never null after
					// this tag.
					item.setAuthor(str == null ? "" : str);
				}
				// 如果是小图标
				else if (xpp.getName().equals("icon")) {
					// The icon and bigicon tags add to the same "discuss_icon" key, told apart
					// only by the size name.
					item.getImgWraper().addInfo(
							"discuss_icon",
							"normal_size",
							"image_handler_remote",
							xpp.nextText());
				}
				// 如果是大图标
				else if (xpp.getName().equals("bigicon")) {
					// 获取大图标文字内容
					String bigIcon = xpp.nextText();
					item.getImgWraper().addInfo("discuss_icon", "big_size",
							"image_handler_remote", bigIcon);
				}
				// 如果是应用名
				else if (xpp.getName().equals("name")) {
					// 获取应用名文字内容
					item.setName(xpp.nextText());
				}
				// 如果是时间
				else if (xpp.getName().equals("time")) {
					// 获取时间文字内容
					item.setTime(xpp.nextText());
				}
				// 如果是浏览
				else if (xpp.getName().equals("browse")) {
					// 获取浏览内容
					item.setBrowseCount(xpp.nextText());
				}
				// 如果是浏览网址
				else if (xpp.getName().equals("browseurl")) {
					// 获取浏览网址
					item.setBrowseUrl(xpp.nextText());
				}
				// 如果是largeiconcdn
				else if (xpp.getName().equals("largeiconcdn")) {
					// 获取大图标的内容
					item.setLargeIconUrl(xpp.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// 如果是条目结束标签
				if (xpp.getName().equals("item")) {
					// 将条目添加到讨论列表中
					this.discussList.add(item);
				}
				// 如果是数据
				else if (xpp.getName().equals("data")) {
					return;
				}
				break;
			}

			// 获取下一标签的事件类型
			eventType = xpp.next();
		}
	}
}
