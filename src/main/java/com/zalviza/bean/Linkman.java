package com.zalviza.bean;

import java.io.Serializable;

/**
 * A contact to share with by SMS.
 */
public class Linkman implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 7316920456120874123L;
	private String name;
	private String phoneNumber;

	public Linkman(String name, String phoneNumber) {
		this.name = name;
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
