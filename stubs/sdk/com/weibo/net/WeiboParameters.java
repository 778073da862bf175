package com.weibo.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in service SDK's request parameters (see Weibo).
 */
public class WeiboParameters {

	final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}
}
