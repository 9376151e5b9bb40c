/*
 * Builds the request configurations for the account, app-info and feedback service, on top of
 * HttpRequestFactory. The two token steps encode a TokenSeed with TokenCodec into a binary body
 * that is posted to one fixed packet endpoint. The other requests carry only a query string, each
 * starting with its own qt code. Every method creates a new RequestConfig per call.
 */
package com.dorvevo.gamepho.service.request;

import com.dorvevo.gamepho.service.RequestFactory;
import com.dorvevo.marketmob.token.SessionToken;
import com.dorvevo.marketmob.token.TokenCodec;
import com.dorvevo.marketmob.token.TokenSeed;
import com.dorvevo.marketmob.service.http.HttpRequestFactory;
import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.util.AppUtils;

public class DefaultRequestFactory extends HttpRequestFactory implements
		RequestFactory {
	@Override
	public RequestConfig buildTokenRequest(TokenSeed seed) {
		// The body is whatever TokenCodec produces from the seed alone; ServiceClient.fetchToken
		// decodes the matching reply.
		byte[] bytes = new TokenCodec().encode(seed);
		RequestConfig request = new RequestConfig();
		request.setServiceUrl("https://regapi.example/Packet/Default.ashx");
		request.setBody(bytes);
		return request;
	}

	@Override
	public RequestConfig buildUserRequest(TokenSeed seed,
			String userName, String password, String extra) {
		// This uses the same endpoint as the token request, but the seed is encoded together with
		// the credentials; LocalServiceImpl passes a hex-encrypted password and an empty extra.
		byte[] bytes = new TokenCodec().encode(seed,
				userName, password, extra);
		RequestConfig request = new RequestConfig();
		request.setServiceUrl("https://regapi.example/Packet/Default.ashx");
		request.setBody(bytes);
		return request;
	}

	@Override
	public RequestConfig buildLoginRequest(SessionToken sessionToken,
			String userName, String imei, String imsi,
			String model) {
		// Only ampersands and spaces in the token are percent-escaped, so an '&' arrives as %26
		// instead of splitting the query; every other character passes through unchanged.
		String encodedToken = sessionToken.getToken().replaceAll("&", "%26").replaceAll(" ", "%20");
		RequestConfig request = new RequestConfig();
		// User name and model go through AppUtils.urlEncode, while imei and imsi are appended as
		// given.
		request.setQuery("qt=1401&username=" + AppUtils.urlEncode(userName) + "&token=" + encodedToken  + "&imei="+imei+ "&imsi="+imsi+ "&model=" + AppUtils.urlEncode(model));
		return request;
	}

	@Override
	public RequestConfig buildAppInfoRequest(String packageName) {
		RequestConfig request = new RequestConfig();
		request.setQuery("qt=1604&pname=" + packageName);
		return request;
	}

	@Override
	public RequestConfig buildRegisterRequest(String userName,
			String password, int mode, String imei, String imsi,
			String model) {
		RequestConfig request = new RequestConfig();
		// When ServiceClient.loginUser calls this, mode is the LoginInfo type.
		request.setQuery("qt=1400&mode=" + mode + "&username="
				+ AppUtils.urlEncode(userName) + "&password=" + password + "&imei=" + imei
				+ "&imsi="+imsi + "&model=" + AppUtils.urlEncode(model));
		return request;
	}

	@Override
	public RequestConfig buildAccountRequest(String userName,
			String password, String fly, int mode,
			String sign) {
		RequestConfig request = new RequestConfig();
		// The user name fills both the username and the email parameter.
		request.setQuery("qt=1402&mode=" + mode + "&username="
				+ AppUtils.urlEncode(userName) + "&password=" + password + "&email="
				+ AppUtils.urlEncode(userName) + "&sign=" + sign);
		return request;
	}

	@Override
	public RequestConfig buildFeedbackRequest(String userName,
			String contact, String sdkName, String version,
			String text) {
		RequestConfig request = new RequestConfig();
		// uname is appended as given, while the other four values are URL-encoded.
		request.setQuery("qt=1404&uname=" + userName + "&con="
				+ AppUtils.urlEncode(contact) + "&sdkname="
				+ AppUtils.urlEncode(sdkName) + "&mver="
				+ AppUtils.urlEncode(version) + "&text="
				+ AppUtils.urlEncode(text));
		return request;
	}
}
