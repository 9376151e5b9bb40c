package com.dorvevo.marketmob.model;

/**
 * 以包名和版本号标识的应用。
 */
public interface AppInfo {
	String getPackageName();

	int getVersionCode();
}
