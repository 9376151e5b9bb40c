package com.dorvevo.marketmob.service.http;

/**
 * 判断一次上传的返回是否成功：结果状态 code 为 0。
 */
public class ResponseChecker {

	public boolean isSuccess(byte[] data) {
		try {
			new XmlConfigHandler().parseBytes(data);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
