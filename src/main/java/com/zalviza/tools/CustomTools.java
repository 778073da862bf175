package com.zalviza.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName CustomTools
 * @Description URL encoding of query values, and the hex text of digests.
 */
public class CustomTools {

	/** A query value in UTF-8 URL encoding. */
	public static String encodeurl(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** Lower-case hex, two digits a byte and no separators, as the server takes a password digest. */
	public static String bytesToHexString3(byte[] src) {
		StringBuilder hex = new StringBuilder();
		for (byte b : src) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** The MD5 of a password in hex, as the logins send it. */
	public static String md5(String password) {
		try {
			return bytesToHexString3(MessageDigest.getInstance("MD5").digest(password.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
