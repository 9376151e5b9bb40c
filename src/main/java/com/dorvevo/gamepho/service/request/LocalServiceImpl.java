/*
 * Carries out service operations by combining ServiceClient calls with preferences and the file
 * cache from BaseLocalService. A loading-background check compares the server image id with the
 * order stored in MarketPreferences to decide whether to download and cache the image. Feedback
 * reads the user name and version strings from the application. Login either sends one direct
 * request or runs a handshake of seed fetch, user fetch and token login, in that order, because
 * each step needs the previous result.
 */
package com.dorvevo.gamepho.service.request;

import android.text.TextUtils;

import com.dorvevo.crypto.CipherUtil;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.bean.Account;
import com.dorvevo.gamepho.bean.CachedImage;
import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.db.MarketPreferences;
import com.dorvevo.marketmob.token.SessionToken;
import com.dorvevo.marketmob.token.TokenCodec;
import com.dorvevo.marketmob.token.TokenSeed;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.util.AppUtils;

public class LocalServiceImpl extends BaseLocalService {

	public LocalServiceImpl(ServiceClient serviceClient, AMApplication application) {
		super(serviceClient, application);
	}
	
	@Override
	public CachedImage checkLoadingBG(String packageName) throws ServiceException {
		ImageInfo imageInfo = null;
		CachedImage cachedImage = this.client.fetchLoadingBg(packageName);
		if (cachedImage != null){
			// imageInfo is resolved only when the server returned an image; a null from either
			// call leads to the branch that clears the cache.
			imageInfo = this.application.getImageCacheManager().getImageInfo(cachedImage.getImgWraper(),"image_loading_bg",R.string.image_loading_bg_size);
		}
		MarketPreferences preferences = this.application.getPrefsHolder();
		if ((cachedImage != null) && (imageInfo != null)){
			long order = cachedImage.getImageId();
			long savedOrder = preferences.getLoadingBgOrder();
			byte[] bytes = null;
			// For example, a stored order of 5 and a server id of 7 deletes the old file,
			// downloads, and stores 7. If both are 7 and the file exists, nothing is downloaded. A
			// server id below the stored one also downloads nothing.
			if (order > savedOrder) {
				this.fileObjectCache.removeFromFiles("loading_bg");
				bytes = this.client.downloadImage(imageInfo);
				preferences.setLoadingBgOrder(order);
			} else if ((order == savedOrder) && (!this.fileObjectCache.existsInFiles("loading_bg")))
				bytes = this.client.downloadImage(imageInfo);
			// Bytes are written only if they decode to a drawable, so an undecodable download
			// leaves no cached file.
			if ((bytes != null) && (AppUtils.toCachedDrawable(bytes) != null))
				this.fileObjectCache.putToFiles("loading_bg", bytes);
		} else {
			this.fileObjectCache.removeFromFiles("loading_bg");
			// With the stored order reset to -49, any later image whose id exceeds -49 counts as
			// newer and is downloaded.
			preferences.setLoadingBgOrder(-49L);
		}
		return cachedImage;
	}
	
	@Override
	public void commitUserFeedback(String contact , String text ) throws ServiceException {
		// The application must be a GameApplication whose prefs holder is a UserPrefs; otherwise
		// these casts throw ClassCastException.
		String userName = ((UserPrefs)((GameApplication)this.application).getPrefsHolder()).getUserName();
		String sdkVersion = this.application.getMarketConfig().getSdkVersion();
		String version = this.application.getMarketConfig().getVersion();
		// The SDK version fills the sdkName slot of the feedback request.
		this.client.submitFeedback(userName, contact, sdkVersion, version, text);
	}
	
	@Override
	public Account login(LoginInfo loginInfo,String imei,String imsi,String model) throws ServiceException {
		switch (loginInfo.getType()) {
		default:
			// Every type other than 2 takes the single direct request, with the type sent as the
			// mode parameter.
			return this.client.loginUser(loginInfo,imei,imsi,model);
		case 2:
			TokenCodec tokenCodec = new TokenCodec();
			TokenSeed seed = null;
			SessionToken sessionToken = null;
			int attempts = 0;
			// retry up to four times until a complete seed arrives
			do {
				// Each call sends the previous, possibly incomplete, seed back to the server; the
				// first call sends null.
				seed = this.client.fetchToken(seed);
				attempts++;
				if (attempts >= 4) 
					break;
			}while ((seed == null) || (TextUtils.isEmpty(seed.getKey())) || (TextUtils.isEmpty(seed.getSecret())));
			// The loop can also stop with attempts at 4 and a complete seed, so both conditions
			// are checked. A seed completed on the second try leaves attempts at 2 and skips the
			// throw.
			if ((attempts == 4) && (
					(seed == null) || (
							(TextUtils.isEmpty(seed.getKey())) || (TextUtils.isEmpty(seed.getSecret()))))) {
				ServiceException seedException = new ServiceException();
				seedException.setExMessage(this.application.getResources().getString(R.string.get_sec_failed));
				throw LocalServiceImpl.<RuntimeException>rethrowUnchecked(seedException);
			}
			String password;
			try {
				// The password is sent as hex ciphertext; any encryption failure becomes a
				// ServiceException with code 1.
				password = CipherUtil.encryptToHex("YOUR_CIPHER_KEY",loginInfo.getPassword());
			} catch (Exception e) {
				throw new ServiceException(1, e);
			}
			sessionToken = this.client.fetchUser(seed, loginInfo.getUserName(), password, "");
			// A token that fails verification aborts the login. The message is the get_sec_failed
			// text when no token came back, otherwise the returned token string.
			if (!tokenCodec.verify(sessionToken)) {
				ServiceException tokenException = new ServiceException();
				if (sessionToken == null){
					tokenException.setExMessage(this.application.getResources().getString(R.string.get_sec_failed));
				}else{
					tokenException.setExMessage(sessionToken.getToken());
				}
				throw LocalServiceImpl.<RuntimeException>rethrowUnchecked(tokenException);
			}
			return this.client.loginWithToken(sessionToken,loginInfo.getUserName(),imei,imsi,model);
			
		}
	}

	// throws a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Because the cast to T is erased, the same exception object propagates unchanged; the
		// call never returns, and its RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
