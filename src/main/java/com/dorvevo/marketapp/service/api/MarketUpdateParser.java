package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 市场自身更新（qt=1602）的解析类：条目与应用列表相同，另带更新说明；没有更新时为空
 */
public class MarketUpdateParser extends ResponseParser {
	private AppUpdateParser itemParser = new AppUpdateParser() {
		@Override
		protected AppItem newItem() {
			return new ExtendedAppItem();
		}
	};

	public ExtendedAppItem initFactory() {
		List list = itemParser.initFactory();
		if (list == null || list.isEmpty())
			return null;
		return (ExtendedAppItem) list.get(0);
	}

	@Override
	protected void parseData(XmlPullParser xpp) throws IOException, XmlPullParserException {
		itemParser.parseData(xpp);
	}
}
