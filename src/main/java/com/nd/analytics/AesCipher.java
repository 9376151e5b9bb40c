package com.nd.analytics;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** 包体加密：AES/CBC/PKCS5Padding，IV 不足一个分组时补零。 */
final class AesCipher {
	private final SecretKeySpec key;

	AesCipher(byte[] key) {
		this.key = new SecretKeySpec(key, "AES");
	}

	byte[] encrypt(byte[] iv, byte[] data) throws InvalidKeyException, InvalidAlgorithmParameterException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		return cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
	}

	byte[] decrypt(byte[] iv, byte[] data, int offset, int count) throws InvalidKeyException,
			InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		return cipher(Cipher.DECRYPT_MODE, iv).doFinal(data, offset, count);
	}

	private Cipher cipher(int mode, byte[] iv) throws InvalidKeyException, InvalidAlgorithmParameterException,
			NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, key, new IvParameterSpec(Arrays.copyOf(iv, 16)));
		return cipher;
	}
}
