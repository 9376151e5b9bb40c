/*
 * Produces image bytes for a package file without using the network: the info's url is treated as
 * a local file path, and the icon taken from that file is re-encoded as PNG.
 */
package com.dorvevo.marketmob.cache.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorvevo.common.apk.ApkParser;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.HttpServiceBase;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SoftwareImageLoader extends ALoadImageHandler {

	public SoftwareImageLoader(AMApplication app) {
		super(app);
	}

	@Override
	protected byte[] fetchBytes(HttpServiceBase httpService, ImageInfo info) throws ServiceException {
		byte[] bytes = null; 
		try {
		    Drawable drawable = ApkParser.getIcon(application, new File(info.getUrl()));
			if (drawable != null) {
				// Assumes a BitmapDrawable; any other drawable throws ClassCastException, which
				// the catch turns into ServiceException code 1.
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bytes = baos.toByteArray();
			}
		} catch (Exception e) {
			throw new ServiceException(1, e);
		}
		// Stays null when no icon was found.
		return bytes;
	}
}
