/*
 * Holds one Triple DES key and runs CBC encryption and decryption with it, taking each IV from the
 * first eight bytes of a key array instead of generating one. The key comes either from
 * KeyGenerator or from a string that setKey and padKey zero-pad to 24 bytes. decrypt takes its IV
 * from the stored key's encoded bytes, while encrypt takes it from the caller's k. Ciphertext
 * therefore decrypts only when k's first eight bytes match those of the key.
 */
package com.dorvevo.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encrypt and decrypt util
 *
 */
public class DesEdeCipher {

    private SecretKey key;// 密钥

    // 密钥字符串的编码方式
    private String charsetName = "utf-8";
    private KeySpec keySpec;
    private SecretKeyFactory keyFactory;
    // 默认的加密算法
    private String transformation = "DESede/CBC/PKCS7Padding";

    /**
     * A random key is generated; if DESede is unavailable, the error is printed and key stays
     * null.
     */
    public DesEdeCipher() {
        super();
        try {
            key = KeyGenerator.getInstance("DESede").generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures here and in setKey are printed, not thrown, and leave key null.
     */
    public DesEdeCipher(String key) {
        try {
            setKey(key.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setKey(byte[] keystr) {
        try {
            keyFactory = SecretKeyFactory.getInstance("DESede");
            keySpec = new DESedeKeySpec(padKey(keystr));
            key = keyFactory
                    .generateSecret(keySpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorter keys are zero-filled to 24 bytes: "abc" becomes 61 62 63 followed by 21 zero bytes.
     * Keys of 24 bytes or more are returned unchanged, and DESedeKeySpec uses their first 24.
     */
    private byte[] padKey(byte[] keybytes) {

        int dataLength = keybytes.length;
        if (dataLength < 24) {

            byte[] res = new byte[24];
            byte[] tmp = new byte[24 - dataLength];

            for (int i = 0; i < 24 - dataLength; i++) {
                tmp[i] = (byte) 0;
            }

            System.arraycopy(keybytes, 0, res, 0, keybytes.length);
            System.arraycopy(tmp, 0, res, dataLength, 24 - dataLength);

            return res;
        }
        return keybytes;

    }

    /**
     * Copies the first eight bytes, one DES block, so data must be at least eight bytes long or
     * arraycopy throws IndexOutOfBoundsException.
     */
    private static IvParameterSpec buildIv(byte[] data) {
        byte[] iv = new byte[8];

        System.arraycopy(data, 0, iv, 0, 8);
        return new IvParameterSpec(iv);
    }

    /**
     * Decrypt data.
     *
     */
    public byte[] decrypt(byte[] data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec iv = buildIv(key.getEncoded());
        Cipher cipher = Cipher.getInstance(transformation);

        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(data);

    }

    /**
     * k supplies only the IV; the cipher key is always the stored key.
     */
    public byte[] encrypt(byte[] k, byte[] data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec iv = buildIv(k);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }
}
