package com.dorvevo.marketmob.token;

/**
 * 登录服务器签发的令牌；验证不通过时 token 是服务器的错误信息。
 */
public class SessionToken {
	private String token;
	private boolean signed;

	public SessionToken(String token, boolean signed) {
		this.token = token;
		this.signed = signed;
	}

	public String getToken() {
		return token;
	}

	boolean isSigned() {
		return signed;
	}
}
