package com.dorvevo.common.apk;

/**
 * 解析 apk 文件得到的包名、版本和（需要时的）应用名。
 */
public class FileParseResult {
	public String packageName;
	public String versionName;
	public int versionCode;
	public CharSequence label;
}
