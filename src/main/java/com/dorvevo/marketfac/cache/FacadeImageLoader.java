package com.dorvevo.marketfac.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorvevo.common.apk.ApkParser;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.cache.image.ALoadImageHandler;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.HttpServiceBase;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FacadeImageLoader extends ALoadImageHandler{

	public FacadeImageLoader(AMApplication application) {
		super(application);
	}

	@Override
	protected byte[] fetchBytes(HttpServiceBase httpService, ImageInfo imgInfo) throws ServiceException {
		String path = imgInfo.getUrl();
		try{
			byte[] ret = null;
			// A null URL returns null bytes instead of raising an error.
			if(path != null){
				if(imgInfo.getUrl().startsWith("file://")){
					path = imgInfo.getUrl().substring("file://".length());
					Drawable d = ApkParser.getIcon(application, new File(path));
					if(d != null){
						Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value of 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						ret = stream.toByteArray();
					}
				}else{
					ret = httpService.downloadImage(imgInfo);
				}
			}
			return ret;
		}catch(Exception e){
			// Any exception from either branch is wrapped in a ServiceException with code 1.
			throw new ServiceException(1, e);
		}
	}

}
