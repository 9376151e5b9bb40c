package com.dorvevo.marketmob.token;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.marketmob.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 与登录服务器 (regapi) 之间的报文：UTF-8 的 key=value&... 表单。
 * 取种子：act=seed[&key=上次的 key]，回 key、secret；
 * 取令牌：act=token&key&user&pwd&extra&sign=md5(secret+user+pwd)，回 token、sign=md5(secret+token)，出错时回 error。
 */
public class TokenCodec {

	public byte[] encode(TokenSeed seed) {
		String body = "act=seed";
		if (seed != null && seed.getKey() != null)
			body += "&key=" + AppUtils.urlEncode(seed.getKey());
		return toBytes(body);
	}

	public byte[] encode(TokenSeed seed, String userName, String password, String extra) {
		return toBytes("act=token&key=" + AppUtils.urlEncode(seed.getKey()) + "&user=" + AppUtils.urlEncode(userName)
				+ "&pwd=" + AppUtils.urlEncode(password) + "&extra=" + AppUtils.urlEncode(extra)
				+ "&sign=" + HashUtil.md5(seed.getSecret() + userName + password));
	}

	public TokenSeed decodeSeed(byte[] bytes) {
		Map fields = parse(bytes);
		return fields == null ? null : new TokenSeed((String) fields.get("key"), (String) fields.get("secret"));
	}

	public SessionToken decodeSession(byte[] bytes, TokenSeed seed) {
		Map fields = parse(bytes);
		if (fields == null)
			return null;
		String token = (String) fields.get("token");
		if (token == null)
			return new SessionToken((String) fields.get("error"), false);
		return new SessionToken(token, HashUtil.md5(seed.getSecret() + token).equals(fields.get("sign")));
	}

	public boolean verify(SessionToken sessionToken) {
		return sessionToken != null && sessionToken.isSigned();
	}

	private static byte[] toBytes(String body) {
		try {
			return body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map parse(byte[] bytes) {
		if (bytes == null)
			return null;
		Map fields = new HashMap();
		try {
			for (String pair : new String(bytes, "UTF-8").trim().split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					fields.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return fields;
	}
}
