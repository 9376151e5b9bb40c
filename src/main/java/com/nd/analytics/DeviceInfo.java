package com.nd.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/** 上报用的设备与网络信息。 */
final class DeviceInfo {
	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) Config.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	static boolean isWifiConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 网络方式：0 无网络，10 WiFi，30 移动网络（与包头相同）。 */
	static int getNetMode() {
		NetworkInfo info = activeNetwork();
		if (info == null) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 10;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 30 : 0;
	}

	static String getImei() {
		return Config.deviceId;
	}

	static String getAppVersion() {
		try {
			return Config.appContext.getPackageManager().getPackageInfo(Config.appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	static String getRomVersion() {
		return Build.DISPLAY;
	}

	static String getModel() {
		return Build.MODEL;
	}

	static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** 时区，相对 UTC 的小时数。 */
	static int getTimeZone() {
		return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
	}
}
