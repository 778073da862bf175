package com.weibo.net;

/**
 * Stand-in for the sign-in service SDK's error type (see Weibo).
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
