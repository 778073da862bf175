/*
 * Holds the signed-in user's profile fields and counts as strings behind plain accessors, with no
 * checks or conversion. Config.clearLogin deletes the cached userinfo.dat copy on log out, so a
 * cached instance does not outlive the account it was written for.
 */
package com.zalviza.bean;

import java.io.Serializable;

/**
 * The signed-in user's own profile and counts. Serializable: it is cached in userinfo.dat and handed to the edit screen.
 */
public class MyInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 7325665453254501463L;
	/**
	 * userid has a setter but no getter here. It is still part of the serialized form kept in
	 * userinfo.dat.
	 */
	private String userid;
	private String screenname;
	private String address;
	private String useravatar;
	/**
	 * Every field, numeric or not, is a String. A caller that shows or compares a value as a
	 * number must parse it and handle null or non-numeric text itself.
	 */
	private String friends;
	/**
	 * introdction is spelled the same way in the field and its accessors. Renaming the field would
	 * make copies already cached in userinfo.dat read back with it null.
	 */
	private String introdction;
	private String xpainum;
	private String birthday;
	private String gender;
	private String blacklist;
	private String notice;
	private String private_messages;
	private String favorites;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getScreenname() {
		return screenname;
	}

	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}

	public String getIntrodction() {
		return introdction;
	}

	public void setIntrodction(String introdction) {
		this.introdction = introdction;
	}

	public String getXpainum() {
		return xpainum;
	}

	public void setXpainum(String xpainum) {
		this.xpainum = xpainum;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBlacklist() {
		return blacklist;
	}

	public void setBlacklist(String blacklist) {
		this.blacklist = blacklist;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getPrivate_messages() {
		return private_messages;
	}

	public void setPrivate_messages(String private_messages) {
		this.private_messages = private_messages;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}
}
