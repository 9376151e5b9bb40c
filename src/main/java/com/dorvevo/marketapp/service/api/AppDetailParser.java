/*
 * Reads one XML app-detail response with a pull parser into a single AppMeta. The object is
 * created at the opening item tag, each known child tag's text is stored into it, unknown tags are
 * skipped, and parsing stops at the closing item tag. Child tags must follow the opening item tag,
 * because they write to the object created there. initFactory returns the object built by the last
 * parseData call, or null before any parse.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.AppMeta;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用详情解析类
 * 
 */
public class AppDetailParser extends ResponseParser {
	// ------------------------------全局变量区域------------------------------
	private AppMeta appMeta;

	// ------------------------------解析方式区域------------------------------
	/**
	 * 返回应用详情
	 */
	public AppMeta initFactory() {
		return appMeta;
	}

	/**
	 * 解析数据
	 */
	@Override
	protected void parseData(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		// Starts from the parser's current event, so it works whether or not the caller has
		// already moved past the document start.
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			// nextText() moves the parser onto the matching end tag, so the next() at the loop's
			// end steps past it.
			case XmlPullParser.START_TAG:
				// 如果是条目开始
				if (xpp.getName().equals("item")) {
					// 创建条目实体对象
					appMeta = new AppMeta();
				}
				// 如果是描述
				else if (xpp.getName().equals("description")) {
					// 获取描述内容
					appMeta.setDescription(xpp.nextText());
				}
				// 如果是dnum
				else if (xpp.getName().equals("dnum")) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text;
					// that exception is unchecked and leaves this method.
					appMeta.setDownloadCount(Integer.parseInt(xpp.nextText()));
				}
				// 如果是cnum
				else if (xpp.getName().equals("cnum")) {
					appMeta.setCommentCount(Integer.parseInt(xpp.nextText()));
				}
				// 如果是屏幕截图
				else if (xpp.getName().equals("screenshots")) {
					// 获取文字内容
					String urlString = xpp.nextText();
					// 如果有内容
					if (urlString != null && urlString.trim().length() > 0) {
						// 根据,将信息划分为数组
						String[] urls = urlString.split(",");
						// 创建实体类对象
						ImageInfo tmpInfo;
						// 创建屏幕截图列表
						List<ImageInfo> list = new ArrayList<ImageInfo>();
						// 遍历数组
						for (String s : urls) {
							// Each URL becomes one ImageInfo keyed by the string's hashCode.
							// split(",") drops trailing empty parts, so "a.png,b.png," yields two
							// entries.
							tmpInfo = new ImageInfo("screen_shots",
									"screen_shots_size",
									"image_handler_remote",
									s.hashCode(), s);
							list.add(tmpInfo);
						}
						// The whole list is stored under the screenshot keys only when the text is
						// non-blank, so a blank tag leaves the image wrapper unchanged.
						appMeta.getImgWraper().putList("screen_shots",
								"screen_shots_size", list);
					}

				}
				// 如果是开发者邮箱
				else if (xpp.getName().equals("email")) {
					// 获取开发者邮箱文字内容
					appMeta.setDeveloperEmail(xpp.nextText());
				}
				// 如果是官方网址
				else if (xpp.getName().equals("officialsite")) {
					// 获取官方网址文字内容
					appMeta.setOfficialSite(xpp.nextText());
				}
				// 如果是审核时间
				else if (xpp.getName().equals("audittime")) {
					// 获取审核时间文字内容
					appMeta.setAuditTime(xpp.nextText());
				}
				// 如果是广播
				else if (xpp.getName().equals("broadcast")) {
					// 获取广播文字内容
					appMeta.setBroadcast(xpp.nextText());
				}
				// 如果是secbusiness
				else if (xpp.getName().equals("secbusiness")) {
					// 获取secbusiness文字内容
					String screenshots = xpp.nextText();
					// 如果有内容
					if ((screenshots != null)
							&& (screenshots.trim().length() > 0)) {
						// 根据,划分为数组
						String[] screenUrl = screenshots.split(",");
						// The comma-separated text is stored as an array, and blank text leaves
						// the field unset.
						appMeta.setSecBusinesses(screenUrl);
					}

				}
				// 如果是版权信息
				else if (xpp.getName().equals("imprint")) {
					// 获取版权信息
					appMeta.setCopyright(xpp.nextText());
				}
				// 如果是crate
				else if (xpp.getName().equals("crate")) {
					// 获取crate文字内容
					String temp = xpp.nextText();
					// 不为空，且长度大于0
					if ((temp != null) && (temp.trim().length() > 0)) {
						// Each "|"-separated segment must contain a colon. The part between the
						// first colon and any later one is kept, so "5:40|4:30" becomes ["40",
						// "30"].
						String[] ratingPercents = temp.trim().split("\\|");
						for (int i = 0; i < ratingPercents.length; i++) {
							String[] items = ratingPercents[i].split(":");
							ratingPercents[i] = items[1];
						}
						appMeta.setRatingPercents(ratingPercents);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 如果是条目结束标签
				if (xpp.getName().equals("item")) {
					// 结束解析
					return;
				}
				break;
			}

			// 获取下一标签的事件类型
			eventType = xpp.next();
		}
	}

}
