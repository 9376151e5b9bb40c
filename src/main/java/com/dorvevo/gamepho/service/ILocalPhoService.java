/*
 * Declares the local service calls: fetching a package's loading background image, sending user
 * feedback, logging in with device identifiers to get an Account, and registering. Each of these
 * may throw ServiceException.
 */
package com.dorvevo.gamepho.service;

import com.dorvevo.gamepho.bean.Account;
import com.dorvevo.gamepho.bean.CachedImage;
import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.marketmob.service.BaseService;
import com.dorvevo.marketmob.service.ServiceException;

public interface ILocalPhoService extends BaseService {
	CachedImage checkLoadingBG(String packageName) throws ServiceException;
	
	void commitUserFeedback(String contact, String text) throws ServiceException;

	Account login(LoginInfo loginInfo, String imei,
			String imsi, String model) throws ServiceException;

	void register(LoginInfo loginInfo, String sign) throws ServiceException;
}
