/*
 * Looks up IP address strings: the first non-loopback IPv4 address on the device's own network
 * interfaces, or the first address a host name resolves to. Both methods return null instead of
 * throwing when nothing is found.
 */
package com.dorvevo.marketmob.util;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * IP 工具类
 */
public class IpUtils {

	/**
	 * Walks every interface and each of its addresses in enumeration order and returns the first
	 * IPv4 address that is not loopback, so IPv6 and loopback entries are skipped.
	 */
	public static String getLocalIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		// Reached when no interface has a qualifying address, or when a SocketException was
		// printed.
		return null;
	}

	/**
	 * DNS解析
	 * 
	 * @param host
	 *            (域名)
	 * @return ip字符串
	 */
	public static String resolveHost(String host) {
		InetAddress[] inetAddress = null;
		try {
			inetAddress = InetAddress.getAllByName(host);
		} catch (UnknownHostException e) {
			Log.e("IPUtils", "cannot DNS translate :" + host);
		}
		
		String ip = null;
		// On UnknownHostException the array stays null, so the method returns null.
		if(inetAddress != null && inetAddress.length >= 1){
			ip = inetAddress[0].getHostAddress();
		}
		return ip;
	}
}
