package com.weibo.net;

/**
 * Stand-in for the sign-in service SDK's request token (see Weibo).
 */
public class RequestToken {

	private final String token;

	public RequestToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
