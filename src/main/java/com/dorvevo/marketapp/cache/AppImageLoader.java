/*
 * Image loader that decides for each image whether to download it: nothing is downloaded without a
 * connection, and app icons are downloaded only outside economy mode.
 */
package com.dorvevo.marketapp.cache;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.cache.image.ALoadImageHandler;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.HttpServiceBase;

public class AppImageLoader extends ALoadImageHandler {

    public AppImageLoader(AMApplication ctx) {
        super(ctx);
    }

    /**
     * Returns null instead of bytes when offline, or when the image type is "app_icon" and the
     * base config's economy mode is on; in every other case the bytes come from the given service
     * helper.
     */
    @Override
    protected byte[] fetchBytes(HttpServiceBase serviceHelper, ImageInfo toFetch) throws ServiceException {
        //联网时下载图片，应用图标还需设置允许
        return NetworkState.isConnected() && (toFetch.getType() != "app_icon"
                || toFetch.getType() == "app_icon" && !application.getBaseConfig().isEconomyMode())
                ? serviceHelper.downloadImage(toFetch) : null;
    }
}
