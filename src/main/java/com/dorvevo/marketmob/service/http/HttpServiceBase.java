/*
 * Provides the high-level server calls. Each method asks the injected RequestFactory for a
 * RequestConfig, sends it with the inherited sendRequest and reads the reply bytes with a parser
 * that matches the call. Failures reach the caller as ServiceException.
 */
package com.dorvevo.marketmob.service.http;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.HttpApiService;
import com.dorvevo.marketmob.service.RequestFactory;
import com.dorvevo.marketmob.service.ServiceException;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpServiceBase extends HttpApiService {
	/**
	 * Decides the query and body of every call except uploadFile, which builds its own config.
	 */
	private RequestFactory requestFactory;

	public HttpServiceBase(AMApplication application, RequestFactory factory) {
		super(application, "HttpMarketService");
		this.requestFactory = factory;
	}

	public int sendVerifyCode(String code, String resultCode) throws ServiceException {
		byte[] serData = sendRequest(requestFactory.createRequest(code, resultCode));
		VerifyCodeParser config = new VerifyCodeParser();
		config.parseBytes(serData);
		// The result is the exCode parsed from the reply.
		return config.getExCode();
	}

	public void submitDownloadFailReport(List items) throws ServiceException {
		byte[] serData = sendRequest(requestFactory.createDownloadFailReport(items));
		XmlConfigHandler configParser = new XmlConfigHandler();
		// The reply is parsed but nothing from it is returned.
		configParser.parseBytes(serData);
	}

	public void submitInstalledSoftware(List items, int type) throws ServiceException {
		byte[] serData = sendRequest(requestFactory.createInstalledSoftwareReport(items, type));
		XmlConfigHandler configParser = new XmlConfigHandler();
		configParser.parseBytes(serData);
	}

	public boolean uploadFile(String url, byte[] data) throws ServiceException {
		RequestConfig configItem = new RequestConfig();
		configItem.setServiceUrl(url);
		configItem.setBody(data);
		// The body is sent as given with gzip turned off, and success is decided by
		// ResponseChecker.
		configItem.setUseGzip(false);
		byte[] serData = sendRequest(configItem);
		return (new ResponseChecker().isSuccess(serData));
	}

	public byte[] downloadImage(ImageInfo info) throws ServiceException {
		// The raw response bytes are returned without parsing.
		return sendRequest(requestFactory.createImageRequest(info.getUrl()));
	}

	public ArrayList fetchDomains(String domain) throws ServiceException {
		byte[] serData = sendRequest(requestFactory.createDomainListRequest(domain));
		DomainListParser parser = new DomainListParser();
		parser.parseBytes(serData);
		// Can be null when the reply has no "addrlist" element.
		return parser.getAddresses();
	}
}
