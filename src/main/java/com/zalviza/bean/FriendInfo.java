/*
 * Holds one friend's id, screen name, avatar, introduction and gender as strings, each with a
 * getter and setter that store the value exactly as given.
 */
package com.zalviza.bean;

import java.io.Serializable;

/**
 * One friend in a friend list.
 */
public class FriendInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 7414243219265382383L;
	/**
	 * equals and hashCode are not overridden, so two objects for the same userid compare unequal
	 * and both stay in a Set.
	 */
	private String userid;
	private String screenname;
	private String useravatar;
	private String introduction;
	/**
	 * gender is kept as the raw string and is not mapped to a label here, so an unexpected value
	 * passes through unchanged.
	 */
	private String gender;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getScreenname() {
		return screenname;
	}

	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
