/*
 * Supplies an image's bytes by passing its ImageInfo to the HTTP service's downloadImage call and
 * returning whatever that yields.
 */
package com.dorvevo.marketmob.cache.image;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.HttpServiceBase;

public class RemoteImageLoader extends ALoadImageHandler {

	public RemoteImageLoader(AMApplication app) {
		super(app);
	}

	@Override
	protected byte[] fetchBytes(HttpServiceBase httpService, ImageInfo info) throws ServiceException {
		return httpService.downloadImage(info);
	}
}
