/*
 * Pull-parses a broadcast XML response into SortableName entries: the title becomes the name, the
 * description becomes the label, and hide sets the enabled flag. Entries are appended at </item>.
 * The list is null until <data> and is returned by initFactory.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.SortableName;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用广播解析类
 * 
 */
public class AppBroadcastParser extends ResponseParser {
	// ------------------------------全局变量区域------------------------------
	private List broadcastList;
	/**
	 * Current entry, replaced at each <item>; field tags assume one is open.
	 */
	private SortableName item;

	// ------------------------------解析方式区域------------------------------
	/**
	 * 返回广播列表
	 */
	public List initFactory() {
		return broadcastList;
	}

	@Override
	protected void parseData(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		// 获取xpp的事件类型
		int eventType = xpp.getEventType();
		// 判断事件类型是否为文档末尾了
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// START_DOCUMENT and unlisted tags just move on to next(); the end tags of field
			// elements are consumed by nextText and never reach this switch.
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 如果是数据开始标签
				if (xpp.getName().equals("data")) {
					this.broadcastList = new ArrayList();
				}
				// 如果是数据条目
				else if (xpp.getName().equals("item")) {
					this.item = new SortableName();
				}
				// 如果是条目的标题
				else if (xpp.getName().equals("title")) {
					// 设置条目的名称为title
					this.item.setName(xpp.nextText());
				}
				// 如果条目的描述
				else if (xpp.getName().equals("description")) {
					// 设置条目的描述
					this.item.setLabel(xpp.nextText());
				}
				// 如果是条目的是否隐藏
				else if (xpp.getName().equals("hide")) {
					// 值不为"0"时表示隐藏
					boolean isHidden = !"0".equals(xpp.nextText());
					// The stored flag is true for any hide text other than "0", empty text
					// included, so "1" gives true and "0" gives false.
					this.item.setEnabled(isHidden);
				}
				break;
			case XmlPullParser.END_TAG:
				// 如果是条目的结束标签
				if (xpp.getName().equals("item")) {
					// 将item添加到广播列表中
					this.broadcastList.add(this.item);
				}
				// 如果数据结束
				else if (xpp.getName().equals("data")) {
					// 结束
					return;
				}
				break;
			}

			// 获取下一个标签
			eventType = xpp.next();
		}
	}
}
