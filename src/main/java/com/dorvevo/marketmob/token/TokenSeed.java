package com.dorvevo.marketmob.token;

/**
 * 登录服务器 (regapi) 发来的种子：key 标识本次会话，secret 用来签名。
 */
public class TokenSeed {
	private String key;
	private String secret;

	public TokenSeed(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}

	public String getKey() {
		return key;
	}

	public String getSecret() {
		return secret;
	}
}
