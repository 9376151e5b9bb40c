package com.dorvevo.marketmob.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.TestApp;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.model.TrackingInfo;
import com.dorvevo.marketmob.service.http.HttpRequestFactory;
import com.dorvevo.marketmob.service.http.HttpServiceBase;
import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.service.http.ResponseParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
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
		config.setQuery(url);
		return config;
	}

	@Test
	public void resultStateDataAndPagingParsedAndAnErrorCodeThrown() throws Exception {
		MarketStub market = MarketStub.start();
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

		// 下载失败报告 (qt=5152)：带查询串的地址原样到达
		TrackingInfo failed = new TrackingInfo();
		failed.setUrl("http://gm.market.example/files/a.apk?aid=101&type=1");
		service.submitDownloadFailReport(Arrays.asList(failed));
		List<Map<String, String>> reports = market.records("5152");
		assertEquals("http://gm.market.example/files/a.apk?aid=101&type=1", reports.get(reports.size() - 1).get("cdnd"));
	}

	@Test
	public void carrierWapNamedInCapitalsGoesThroughTheCarrierProxy() {
		// 运营商的接入点名常是大写 (CMWAP)：请求照样走 10.0.0.172 的代理
		AMApplication app = (AMApplication) RuntimeEnvironment.getApplication();
		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wap, "mExtraInfo", "CMWAP");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wap);
		assertEquals(new HttpHost("10.0.0.172", 80), NetworkState.createHttpClient(app).getParams().getParameter("http.route.default-proxy"));
	}
}
