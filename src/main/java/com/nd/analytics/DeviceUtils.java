package com.nd.analytics;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** 设备标识：IMEI，取不到时用 ANDROID_ID。 */
final class DeviceUtils {
	static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei;
			}
		} catch (SecurityException e) {
			// 无 READ_PHONE_STATE 权限或系统不再向应用提供 IMEI
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
