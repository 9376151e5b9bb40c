/*
 * Pull-parses a banner XML response into a list of BannerItem objects, which initFactory returns.
 * The list is created at <data> and a fresh item at each <item>. Child elements fill the current
 * item, and the item is appended at </item>. Parsing stops at </data>.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.BannerItem;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 横幅解析类
 * 
 */
public class AppBannerParser extends ResponseParser {
	// ------------------------------全局变量区域------------------------------
	private List bannerList;
	/**
	 * Item being filled; it is set only by an <item> start tag, so field tags are expected inside
	 * an item.
	 */
	private BannerItem item;

	// ------------------------------解析方式区域------------------------------
	/**
	 * 返回横幅列表
	 */
	public List initFactory() {
		// Null until a <data> start tag has been seen.
		return bannerList;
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
				// 如果是data标签
				if (xpp.getName().equals("data")) {
					bannerList = new ArrayList();
				}
				// 如果是条目标签
				else if (xpp.getName().equals("item")) {
					item = new BannerItem();
				}
				// 如果是id标签
				else if (xpp.getName().equals("id")) {
					// Numeric fields use parseLong or parseInt, so non-numeric text throws
					// NumberFormatException out of parseData.
					item.setId(Long.parseLong(xpp.nextText()));
				}
				// 如果是name标签
				else if (xpp.getName().equals("name")) {
					item.setName(xpp.nextText());
				}
				// 如果是showtype
				else if (xpp.getName().equals("showtype")) {
					item.setShowType(Integer.parseInt(xpp.nextText()));
				}
				// 如果是shortdes
				else if (xpp.getName().equals("shortdes")) {
					item.setShortDes(xpp.nextText());
				}
				// 如果是广告图标
				else if (xpp.getName().equals("adicon")) {
					// Both icon sizes are registered on the item's image wrapper under the
					// "app_adver" type with a remote handler, keyed "normal_size" and "big_size".
					item.getImgWraper().addInfo("app_adver", "normal_size",
							"image_handler_remote", xpp.nextText());
				}
				// 如果是大广告图标
				else if (xpp.getName().equals("bigadicon")) {
					item.getImgWraper().addInfo("app_adver", "big_size",
							"image_handler_remote", xpp.nextText());
				}
				// 如果是资源URL
				else if (xpp.getName().equals("resuri")) {
					item.setResUri(xpp.nextText());
				}
				// 如果是adfilte
				else if (xpp.getName().equals("adfilte")) {
					item.setAdFilte(Integer.parseInt(xpp.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				// 如果是条目结束标签
				if (xpp.getName().equals("item")) {
					bannerList.add(item);
				}
				// 如果是数据结束标签
				else if (xpp.getName().equals("data")) {
					return;
				}
				break;
			}

			// 获取下一个标签的事件类型
			eventType = xpp.next();
		}
	}
}
