/*
 * Encrypts UTF-8 text with a DES key built from a password, and carries the ciphertext as
 * lowercase hex. encryptToHex runs encryptBytes and then toHexString. decryptFromHex reverses this
 * with hexToBytes and then decryptBytes, so a value round-trips only when both sides pass the same
 * password. Both directions build the key the same way and keep no state between calls.
 */
package com.dorvevo.crypto;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 该类用来执行加解密
 *
 */
public class CipherUtil {
    /**
     * Checked exceptions reach the caller here, unlike decryptFromHex, which swallows them.
     */
    public static String encryptToHex(String passwd, String content)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return toHexString(encryptBytes(passwd, content.getBytes("utf8")));
    }

    /**
     * Each byte becomes exactly two hex digits: -1 is shifted to 255 and written "ff", and 10 gets
     * a leading zero to give "0a".
     */
    private static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer("");
        for (int n = 0; n < b.length; n++) {
            int value = b[n];
            if (value < 0)
                value += 256;

            if (value < 16) {
                sb.append("0");
            }

            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * Reads the string two characters at a time, so it expects an even length; with an odd length,
     * charAt(++i) throws, and decryptFromHex turns that into an empty result.
     */
    private static byte[] hexToBytes(String hexString) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        String str = "";

        for (int i = 0; i < hexString.length(); i++) {

            str = str + hexString.charAt(i);

            int value = Integer.parseInt(str + hexString.charAt(++i), 16);

            // ByteArrayOutputStream.write keeps only the low eight bits, so 255 and its shifted
            // value -1 both store the byte 0xff.
            if (value - 256 < 0) {
                value -= 256;
                baos.write(value);
            } else {
                baos.write(value);
            }
            str = "";
        }
        return baos.toByteArray();
    }

    private static byte[] encryptBytes(String passwd, byte[] content)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec takes the first eight bytes of the UTF-8 password and throws
        // InvalidKeyException when there are fewer, so passwords shorter than eight bytes fail
        // here and later bytes are ignored.
        byte rawKeyData[] = passwd.getBytes("utf8");
        DESKeySpec dks = new DESKeySpec(rawKeyData);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);

        // With only "DES" named, the mode and padding are the provider's defaults, so both ends
        // need providers with the same defaults.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        return cipher.doFinal(content);
    }

    /**
     * Any failure, such as bad hex, a short password or a padding error, is printed and returned
     * as "", which callers cannot tell apart from an encrypted empty string.
     */
    public static String decryptFromHex(String passwd, String content) {
        try {
            byte[] v = decryptBytes(passwd, hexToBytes(content));
            return new String(v, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] decryptBytes(String passwd, byte[] content)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        byte rawKeyData[] = passwd.getBytes("utf8");
        DESKeySpec dks = new DESKeySpec(rawKeyData);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        return cipher.doFinal(content);
    }
}
