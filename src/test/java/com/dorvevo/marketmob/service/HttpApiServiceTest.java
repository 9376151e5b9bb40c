package com.dorvevo.marketmob.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.TestApp;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.service.http.HttpRequestFactory;
import com.dorvevo.marketmob.service.http.HttpServiceBase;
import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import stubs.MarketStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HttpApiServiceTest {

	// <data> 里各条目的 id
	static class Ids extends ResponseParser {
		final List<String> ids = new ArrayList<String>();

		@Override
		protected void parseData(XmlPullParser parser) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("id"))
					ids.add(parser.nextText());
				else if (event == XmlPullParser.END_TAG && parser.getName().equals("data"))
					break;
			}
		}
	}

	private static RequestConfig query(String url) {
		RequestConfig config = new RequestConfig();
		config.setUrl(url);
		return config;
	}

	@Test
	public void resultStateDataAndPagingParsedAndAnErrorCodeThrown() throws Exception {
		MarketStub.start();
		HttpServiceBase service = new HttpServiceBase((AMApplication) RuntimeEnvironment.getApplication(), new HttpRequestFactory()) {
			@Override
			protected String getApiUrl() {
				return "http://gm.market.example/service/api.do";
			}
		};

		// 下载最多的，每页三条的第二页
		Ids page = new Ids();
		page.parseBytes(service.sendRequest(query("qt=1100&source=1&sort=3&pi=2&ps=3")));
		assertEquals("[103, 109, 101]", page.ids.toString());
		PagingInfo info = page.getPageInfo();
		assertEquals(20, info.getPage());
		assertEquals(3, info.getPageSize());
		assertEquals(2, info.getPageIndex());
		assertFalse(info.isLastPage());

		// 没有这个分类：resultstate 的 code 3
		try {
			new Ids().parseBytes(service.sendRequest(query("qt=1101&pid=999&feeType=0&sort=1&pi=1&ps=3")));
			fail();
		} catch (ServiceException e) {
			assertEquals(3, e.getExCode());
		}
	}
}
