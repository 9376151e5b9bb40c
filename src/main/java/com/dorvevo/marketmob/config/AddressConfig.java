package com.dorvevo.marketmob.config;

import java.util.HashMap;

/**
 * 预置的候选服务器地址：域名 → AddressInfo 列表。
 */
public class AddressConfig {
	private HashMap addressMap;

	public AddressConfig(HashMap addressMap) {
		this.addressMap = addressMap;
	}

	public HashMap getAddressMap() {
		return addressMap;
	}
}
