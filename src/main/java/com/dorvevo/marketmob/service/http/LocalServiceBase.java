/*
 * Base class for local services. It keeps the HTTP service and copies shared helpers (the object
 * cache, package helper, image cache and both configs) out of the application once, in the
 * constructor, so subclasses can use the fields directly.
 */
package com.dorvevo.marketmob.service.http;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.PackageHelper;
import com.dorvevo.marketmob.cache.image.ImageCacheManager;
import com.dorvevo.marketmob.cache.store.FileObjectCache;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.config.MarketConfig;
import com.dorvevo.marketmob.service.ILocalService;

public abstract class LocalServiceBase implements ILocalService {
	protected HttpServiceBase service;
	protected AMApplication application;
	protected FileObjectCache fileObjectCache;
	protected PackageHelper packageHelper;
	protected ImageCacheManager imageCache;
	/**
	 * Holds the object from getMarketConfig, typed as ContextConfig.
	 */
	protected ContextConfig marketConfig;
	/**
	 * Holds the object from getBaseConfig, typed as MarketConfig.
	 */
	protected MarketConfig baseConfig;

	public LocalServiceBase(HttpServiceBase service, AMApplication application) {
		this.service = service;
		this.application = application;
		// References are copied once, so objects the application swaps in later are not seen by
		// these fields.
		fileObjectCache = application.getFileObjectCache();
		packageHelper = application.getPackageHelper();
		imageCache = application.getImageCacheManager();
		marketConfig = application.getMarketConfig();
		baseConfig = application.getBaseConfig();
	}
}
