/*
 * Keeps one process-wide snapshot of the active network in static fields and answers connectivity
 * questions from it. updateNetworkInfo overwrites the snapshot, from a given NetworkInfo or else
 * from ConnectivityManager. Most getters refresh first, while isWifi, isConnected, getNetworkType
 * and getCachedExtraInfo return whatever the last refresh left.
 */
package com.dorvevo.marketmob;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkState {
	private static int networkType = -1;
	private static boolean connected;
	private static String subtypeName;
	private static String extraInfo;

	/**
	 * A proxy on port 80 is set only when base data is ready, the device is connected and extra
	 * info is present. The "ctwap" test comes first because any such value also contains "wap" and
	 * would otherwise get the other proxy.
	 */
	public static DefaultHttpClient createHttpClient(AMApplication app) {
		updateNetworkInfo(null, app);

		DefaultHttpClient client = new DefaultHttpClient();

		if ((app.isBaseDataOk()) && (connected) && (extraInfo != null)) {
			if (extraInfo.toLowerCase().contains("ctwap")) {
				HttpHost proxy = new HttpHost("10.0.0.200", 80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			} else if (extraInfo.toLowerCase().contains("wap")) {
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}
		}
		return client;
	}

	public static void updateNetworkInfo(NetworkInfo networkInfo,
			AMApplication app) {
		if (networkInfo == null) {
			ConnectivityManager conManager = (ConnectivityManager) app
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conManager != null)
				networkInfo = conManager.getActiveNetworkInfo();
		}
		if ((networkInfo != null)
				&& (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				connected = true;
				networkType = networkInfo.getType();
				subtypeName = networkInfo.getSubtypeName();
				extraInfo = networkInfo.getExtraInfo();
				// Without extra info the type name is stored instead, so the wap tests match
				// against the type name.
				if (extraInfo == null)
					extraInfo = networkInfo.getTypeName();
			}
		} else {
			// Any state other than CONNECTED clears the snapshot and sets the network type to -1.
			connected = false;
			networkType = -1;
			subtypeName = null;
			extraInfo = null;
		}
	}

	public static boolean isWifi() {
		return (connected) && (networkType == ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isConnected() {
		return connected;
	}

	public static boolean isWapNetwork(AMApplication app) {
		updateNetworkInfo(null, app);
		// Matches extra info containing "wap" in any letter case, which includes "ctwap".
		return (app.isBaseDataOk()) && (connected) && (extraInfo != null)
				&& (extraInfo.toLowerCase().contains("wap"));
	}

	public static boolean isWifiConnected(AMApplication app) {
		updateNetworkInfo(null, app);
		return (app.isBaseDataOk()) && (connected) && (networkType == ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isNetworkConnected(AMApplication app) {
		updateNetworkInfo(null, app);
		return connected;
	}

	public static int getNetworkType(AMApplication app) {
		return networkType;
	}

	public static String getSubtypeName(AMApplication app) {
		updateNetworkInfo(null, app);
		return subtypeName;
	}

	public static String getExtraInfo(AMApplication app) {
		updateNetworkInfo(null, app);
		return extraInfo;
	}

	public static String getCachedExtraInfo(AMApplication app) {
		return extraInfo;
	}
}
