package com.dorvevo.common.apk;

import java.lang.reflect.Method;

/**
 * 本机当前使用的 DNS 服务器地址（系统属性 net.dns1），下载失败记录中作为 dnsip 上报。
 */
public class DnsServer {

	public static String getAddress() {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			return (String) get.invoke(null, "net.dns1");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
