package com.zalviza.bean;

import java.io.Serializable;

/**
 * A reply that carries no list: value is the server's result ("0" ok, "1" session gone, "2"
 * server error, "3" already asked) and text the items it sent.
 */
public class ReturnValue implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 3466012385470398231L;
	private String value;
	private String text;

	public ReturnValue(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
