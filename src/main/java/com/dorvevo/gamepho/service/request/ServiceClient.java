/*
 * Sends service requests and turns their responses into objects. Each public method asks the
 * RequestFactory for a RequestConfig and passes it to the inherited sendRequest to get the raw
 * reply bytes. Those bytes go to a parser: LoadingBgParser, LoginResultParser or XmlConfigHandler
 * for XML replies, and TokenCodec for the binary token steps. The token steps depend on order,
 * because fetchUser decodes its reply with the seed that fetchToken returned.
 */
package com.dorvevo.gamepho.service.request;

import com.dorvevo.gamepho.bean.Account;
import com.dorvevo.gamepho.bean.CachedImage;
import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.service.RequestFactory;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.token.SessionToken;
import com.dorvevo.marketmob.token.TokenCodec;
import com.dorvevo.marketmob.token.TokenSeed;
import com.dorvevo.marketmob.service.http.HttpServiceBase;
import com.dorvevo.marketmob.service.http.XmlConfigHandler;

public class ServiceClient extends HttpServiceBase {
	private RequestFactory requestFactory;

	public ServiceClient(AMApplication application,
			RequestFactory requestFactory) {
		super(application, requestFactory);
		// The factory is kept with its RequestFactory type so the service-specific builders can be
		// called directly.
		this.requestFactory = requestFactory;
	}

	public CachedImage fetchLoadingBg(String packageName) throws ServiceException {
		byte[] bytes = sendRequest(this.requestFactory
				.buildAppInfoRequest(packageName));
		LoadingBgParser loadingBgParser = new LoadingBgParser();
		loadingBgParser.parseBytes(bytes);
		return loadingBgParser.initFactory();
	}

	public Account loginUser(LoginInfo loginInfo,String imei, String imsi, String model) throws ServiceException {
		byte[] bytes = sendRequest(this.requestFactory
				.buildRegisterRequest(loginInfo.getUserName(), loginInfo.getPassword(),
						loginInfo.getType(),imei,imsi,model));
		LoginResultParser loginResultParser = new LoginResultParser();
		loginResultParser.parseBytes(bytes);
		return loginResultParser.initFactory();
	}

	public Account loginWithToken(SessionToken sessionToken,
			String userName, String imei, String imsi,
			String model) throws ServiceException {
		byte[] bytes = sendRequest(this.requestFactory.buildLoginRequest(
				sessionToken, userName, imei, imsi,model));
		LoginResultParser loginResultParser = new LoginResultParser();
		loginResultParser.parseBytes(bytes);
		return loginResultParser.initFactory();
	}

	public TokenSeed fetchToken(TokenSeed seed) throws ServiceException {
		byte[] bytes = sendRequest(this.requestFactory
				.buildTokenRequest(seed));
		TokenCodec tokenCodec = new TokenCodec();
		// The decoded seed may be null or lack a key or secret; LocalServiceImpl.login checks for
		// that and fetches again.
		return tokenCodec.decodeSeed(bytes);
	}

	public SessionToken fetchUser(TokenSeed seed,
			String userName, String password, String extra) throws ServiceException {
		byte[] bytes = sendRequest(this.requestFactory.buildUserRequest(
				seed, userName, password, extra));
		TokenCodec tokenCodec = new TokenCodec();
		// The same seed both builds the request and decodes its reply.
		return tokenCodec.decodeSession(bytes, seed);
	}

	public void registerUser(LoginInfo loginInfo, String sign) throws ServiceException {
		byte[] bytes = sendRequest(this.requestFactory.buildAccountRequest(
				loginInfo.getUserName(), loginInfo.getPassword(), loginInfo.getFly(),loginInfo.getType(),sign));
		// The reply is parsed, but nothing from it is returned.
		new XmlConfigHandler().parseBytes(bytes);
	}

	public void submitFeedback(String userName, String contact,
			String sdkName, String version, String text) throws ServiceException {
		byte[] bytes = sendRequest(this.requestFactory
				.buildFeedbackRequest(userName, contact, sdkName,
						version, text));
		new XmlConfigHandler().parseBytes(bytes);
	}

	@Override
	protected String getApiUrl() {
		// Overrides the base class's API address with this service's endpoint.
		return "http://gm.example/service/api.do";
	}
}
