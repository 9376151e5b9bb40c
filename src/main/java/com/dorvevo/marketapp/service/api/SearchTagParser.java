/*
 * Pull-parses a search tag XML response into SearchTag objects, keeping each tag's word, mark and
 * sequence. The current tag is a local variable, so it exists only within one parseData call,
 * while the list is kept for initFactory.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.SearchTag;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 搜索标签解析类
 * 
 */
public class SearchTagParser extends ResponseParser {
	// ------------------------------全局变量区域------------------------------
	private List tagList;

	// ------------------------------解析方式区域------------------------------
	/**
	 * 返回标签列表
	 */
	public List initFactory() {
		// Null until a <data> tag has been parsed.
		return tagList;
	}

	/**
	 * 实现解析数据方法
	 */
	@Override
	protected void parseData(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		// 获取xpp的事件类型
		int eventType = xpp.getEventType();
		// 创建搜索标签
		SearchTag tag = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 如果是数据开始标签
				if ("data".equals(xpp.getName())) {
					// A repeated <data> would start a fresh list and drop the tags gathered so
					// far.
					this.tagList = new ArrayList();
				}
				// 如果是条目开始标签
				else if ("item".equals(xpp.getName())) {
					// 创建搜索标签实体
					tag = new SearchTag();
				}
				// 如果是搜索标签
				else if ("word".equals(xpp.getName())) {
					// 获取搜索标签
					tag.setTag(xpp.nextText());
					// 如果标签为Null
					if (tag.getTag() == null)
						// 设置标签
						tag.setTag("");
				}
				// 如果是标签标记
				else if ("mark".equals(xpp.getName())) {
					// mark and sequence are parsed as ints, so non-numeric text throws
					// NumberFormatException out of parseData.
					tag.setMark(Integer.parseInt(xpp.nextText()));
				}
				// 如果是标签序列
				else if ("sequence".equals(xpp.getName())) {
					tag.setSequence(Integer.parseInt(xpp.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				// 如果是结束标签
				if ("item".equals(xpp.getName())) {
					// Appends the tag created at the most recent <item>, after its fields have
					// been set.
					tagList.add(tag);
				} else if ("data".equals(xpp.getName())) {
					// Stopping at </data> leaves anything after it unread.
					return;
				}
				break;
			}

			// 获取下一个标签
			eventType = xpp.next();
		}
	}
}
