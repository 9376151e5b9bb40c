/*
 * Extends the base RequestFactory with builders that each turn their arguments into a
 * RequestConfig for one request: token, user, login, app info, register, account or feedback.
 * Login starts from a SessionToken, while token and user requests start from a TokenSeed.
 */
package com.dorvevo.gamepho.service;

import com.dorvevo.marketmob.token.SessionToken;
import com.dorvevo.marketmob.token.TokenSeed;
import com.dorvevo.marketmob.service.http.RequestConfig;

public interface RequestFactory extends com.dorvevo.marketmob.service.RequestFactory {
	RequestConfig buildTokenRequest(TokenSeed seed);

	RequestConfig buildUserRequest(TokenSeed seed,
			String userName, String password, String extra);

	RequestConfig buildLoginRequest(SessionToken sessionToken,
			String userName, String imei, String imsi,
			String model);

	RequestConfig buildAppInfoRequest(String packageName);

	RequestConfig buildRegisterRequest(String userName, String password, int mode,
			String imei, String imsi, String model);

	RequestConfig buildAccountRequest(String userName,
			String password, String fly, int mode,
			String sign);

	RequestConfig buildFeedbackRequest(String userName, String contact,
			String sdkName, String version, String text);
}
