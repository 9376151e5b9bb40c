package com.dorvevo.crypto;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/**
 * Reversible text codec for values kept in plain stores (HashUtil's "httpstd" texts):
 * the UTF-8 bytes in URL-safe Base64.
 */
public class TextCodec {

    public static String encode(String in) {
        try {
            return Base64.encodeToString(in.getBytes("utf-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String decode(String in, String charset) {
        try {
            return new String(Base64.decode(in, Base64.URL_SAFE | Base64.NO_WRAP), charset);
        } catch (Exception e) {
            return "";
        }
    }
}
