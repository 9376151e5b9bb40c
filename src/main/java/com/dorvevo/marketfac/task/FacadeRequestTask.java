package com.dorvevo.marketfac.task;

import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.service.BaseService;
import com.dorvevo.marketmob.download.ReflectiveDispatcher;

public class FacadeRequestTask extends ReflectiveDispatcher {
	private FacModule facModule;

	public FacadeRequestTask(AMApplication application,FacModule facModule, BaseService service) {
		super(application, service);
		this.facModule = facModule;
	}
	
	
}
