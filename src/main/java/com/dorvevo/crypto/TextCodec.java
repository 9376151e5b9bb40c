package com.dorvevo.crypto;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/**
 * 可还原的文本编码，用于存在明文存储里的值 (HashUtil 的 "httpstd" 文本)：
 * UTF-8 字节转成 URL 安全的 Base64。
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
