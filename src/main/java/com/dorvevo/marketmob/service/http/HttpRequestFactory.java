/*
 * Builds the RequestConfig for each server call. Plain calls set only a query string made of a
 * fixed qt code and parameters. The two report calls also build an XML body of "item" elements,
 * URL-encode the string fields with AppUtils.urlEncode and encode the body as UTF-8. Image
 * requests set a full URL with short timeouts instead of a query.
 */
package com.dorvevo.marketmob.service.http;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.TrackingInfo;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.service.RequestFactory;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class HttpRequestFactory implements RequestFactory {

	@Override
	public RequestConfig createRequest(String addressIp, String version) {
		RequestConfig configItem = new RequestConfig();
		StringBuilder bodyStr = new StringBuilder();
		// addressIp goes into the signature parameter and version into md5, both appended as
		// given.
		bodyStr.append(new StringBuilder().append("qt=").append("5151").append("&signature=").append(addressIp).append("&md5=").append(version).toString());
		configItem.setQuery(bodyStr.toString());
		return configItem;
	}

	@Override
	public RequestConfig createDownloadFailReport(List list) {
		RequestConfig configItem = new RequestConfig();
		StringBuilder bodyStr = new StringBuilder();
		// Only the qt code goes in the query; the report data travels in the body.
		bodyStr.append(new StringBuilder().append("qt=").append("5152").toString());
		configItem.setQuery(bodyStr.toString());
		bodyStr = new StringBuilder();
		bodyStr.append(new StringBuilder().append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n").toString());
		bodyStr.append("<reason><data>");
		// The cast is unchecked, so an element that is not a TrackingInfo throws
		// ClassCastException here. An empty list still yields a valid body of
		// "<reason><data></data></reason>".
		for (TrackingInfo item : (List<TrackingInfo>) list) {
			bodyStr.append("<item>");
			// Getters map to tags in this fixed order; for example getCategory fills bustype and
			// getSessionId fills clientip. String fields are URL-encoded and numeric ones are
			// appended as they are.
			bodyStr.append(new StringBuilder().append("<bustype>").append(AppUtils.urlEncode(item.getCategory())).append("</bustype>").append("<nettype>").append(AppUtils.urlEncode(item.getAction())).append("</nettype>").append("<clientip>").append(AppUtils.urlEncode(item.getSessionId())).append("</clientip>").append("<dnsip>").append(AppUtils.urlEncode(item.getLabel())).append("</dnsip>").append("<dnsparsetime>").append(item.getCreateTime()).append("</dnsparsetime>").append("<bustotalfilesize>").append(item.getSuccessCount()).append("</bustotalfilesize>").append("<buserrortime>").append(item.getDuration()).append("</buserrortime>").append("<cdndip>").append(AppUtils.urlEncode(item.getErrorMsg())).append("</cdndip>").append("<webdip>").append(AppUtils.urlEncode(item.getExtra())).append("</webdip>").append("<buswebrespcode>").append(item.getType()).append("</buswebrespcode>").append("<buswebresptime>").append(item.getStartTime()).append("</buswebresptime>").append("<buscdnrespcode>").append(item.getRetryCount()).append("</buscdnrespcode>").append("<buscdnresptime>").append(item.getEndTime()).append("</buscdnresptime>").append("<busdnldfilesize>").append(item.getFailCount()).append("</busdnldfilesize>").append("<webd>").append(AppUtils.urlEncode(item.getNetwork())).append("</webd>").append("<cdnd>").append(AppUtils.urlEncode(item.getUrl())).append("</cdnd>").append("<webdparsetime>").append(item.getPauseTime()).append("</webdparsetime>").append("<cdndparsetime>").append(item.getResumeTime()).append("</cdndparsetime>").toString());
			bodyStr.append("</item>");
		}

		bodyStr.append("</data></reason>");
		try {
			// Java guarantees UTF-8 support, so the catch should not run; if it did, the body
			// would stay unset.
			configItem.setBody(bodyStr.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return configItem;
	}

	@Override
	public RequestConfig createInstalledSoftwareReport(List list, int type) {
		RequestConfig configItem = new RequestConfig();
		StringBuilder bodyStr = new StringBuilder();
		// type is sent in the query, so one report format covers every value of type.
		bodyStr.append(new StringBuilder().append("qt=").append("2000").append("&type=").append(type).toString());
		configItem.setQuery(bodyStr.toString());
		bodyStr = new StringBuilder();
		bodyStr.append(new StringBuilder().append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n").toString());
		bodyStr.append("<reason><data>");
		for (ImageAppItem item : (List<ImageAppItem>) list) {
			bodyStr.append("<item>");
			// mark is 1 only when getState() returns exactly 1; a state of 0 or 2 gives 0.
			bodyStr.append(new StringBuilder().append("<pname>").append(AppUtils.urlEncode(item.getPackageName())).append("</pname>").append("<vcode>").append(item.getVersionCode()).append("</vcode>").append("<mark>").append(item.getState() != 1 ? 0 : 1).append("</mark>").toString());
			bodyStr.append("</item>");
		}

		bodyStr.append("</data></reason>");
		try {
			configItem.setBody(bodyStr.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return configItem;
	}

	@Override
	public RequestConfig createImageRequest(String url) throws ServiceException {
		// Rejects null, empty or whitespace-only URLs with error code 1 before any config is
		// built.
		if (url == null || url.trim().length() == 0) {
			throw new ServiceException(1, "url == null || url.trim().length() == 0");
		}
		RequestConfig configItem = new RequestConfig();
		// relative paths are resolved against the server path
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			// For example, "/icons/a.png" becomes the server path followed by "/icons/a.png".
			url = new StringBuilder().append(AMApplication.getInstance().getServerPath()).append(url).toString();
		}
		configItem.setServiceUrl(url);
		// Images get 5000 ms connect and read timeouts and a single attempt, so a failed image
		// fails fast.
		configItem.setConnectTimeout(5000);
		configItem.setTimeout(5000);
		configItem.setRetryOnError(false);
		return configItem;
	}

	@Override
	public RequestConfig createDomainListRequest(String domain) {
		RequestConfig configItem = new RequestConfig();
		StringBuilder url = new StringBuilder();
		// domain is placed in the name parameter without any encoding.
		url.append(new StringBuilder().append("qt=").append("5302").append("&name=").append(domain).toString());
		configItem.setQuery(url.toString());
		return configItem;
	}
}
