package com.weibo.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in service SDK's access token (see Weibo).
 */
public class AccessToken {

	private final String token;
	private final String secret;
	private String verifier = "";
	private final Map<String, String> parameters = new HashMap<String, String>();

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public String getVerifier() {
		return verifier;
	}

	void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	void setParameter(String name, String value) {
		parameters.put(name, value);
	}
}
