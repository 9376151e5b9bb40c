/*
 * Wraps encoded certificate bytes and renders them as lowercase hex, two characters per byte, high
 * nibble first.
 */
package com.dorvevo.crypto;

class CertificateBytes {

	private final byte[] encoded;

	public CertificateBytes(byte[] encoded) {
		this.encoded = encoded;
		
	}

	/**
	 * 转化成hex字符串
	 */
	public String toHex() {

		final int NO = 2;
		final int RADIX = 1 << 4;
		final int MASK = RADIX - 1;

		int length = encoded.length;
		char[] out = new char[length * NO];

		for (int i = 0; i < length; ++i) {
			final int BASE = 'a' - 10;
			// Shifts by 4 (NO*NO); masking with 15 drops sign-extended bits, so byte 0xAB (-85)
			// gives 10, written 'a'.
			int val = (encoded[i] >> NO * NO) & MASK;
			out[i * NO] = (char) (val >= 10 ? BASE + val : '0' + val);
			val = (encoded[i]) & MASK;
			out[i * NO + 1] = (char) (val >= 10 ? BASE + val : '0' + val);
		}
		return new String(out);
	}
}
