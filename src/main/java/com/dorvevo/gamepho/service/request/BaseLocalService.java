/*
 * Abstract base for local services built on LocalSoftwareService. Of ILocalPhoService it
 * implements only register, forwarding the call to the ServiceClient.
 */
package com.dorvevo.gamepho.service.request;

import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.service.ILocalPhoService;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.LocalSoftwareService;

public abstract class BaseLocalService extends LocalSoftwareService implements
		ILocalPhoService {
	/**
	 * This is the same client passed to the superclass, kept typed as ServiceClient so
	 * registerUser can be called on it.
	 */
	protected ServiceClient client;

	public BaseLocalService(ServiceClient serviceClient, AMApplication application) {
		super(serviceClient, application);
		this.client = serviceClient;
	}

	@Override
	public void register(LoginInfo loginInfo, String sign) throws ServiceException {
		this.client.registerUser(loginInfo, sign);
	}
}
