package com.nd.analytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 数据的 MD5，小写十六进制。 */
final class HashDigest {
	private final byte[] data;

	HashDigest(byte[] data) {
		this.data = data;
	}

	String hexDigest() {
		try {
			StringBuilder sb = new StringBuilder(32);
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
