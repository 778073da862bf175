/*
 * Holds ten string fields that describe another user, each with a plain getter and setter that
 * store and return the value as given. Nothing is validated or converted.
 */
package com.zalviza.bean;

import java.io.Serializable;

/**
 * Another user's profile, as the user and search replies give it. "friend" is "0" when already friends; gender "0" is male.
 */
public class UserInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 6222146600878195669L;
	private String userid;
	private String nick_name;
	private String address;
	/**
	 * friend and gender are codes held as strings and must be compared with equals. Under a check
	 * against "0", any other value, null included, fails the test.
	 */
	private String friend;
	private String gender;
	/**
	 * friendnum is kept as text and unchecked here, so a caller that parses it must handle null or
	 * non-numeric values.
	 */
	private String friendnum;
	private String head_image;
	private String introduction;
	/**
	 * PersonInfo has the same fields except allxpai. A serialized UserInfo still cannot be read
	 * back as a PersonInfo, because Java serialization ties the stream to the class.
	 */
	private String publicxpai;
	private String allxpai;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFriendnum() {
		return friendnum;
	}

	public void setFriendnum(String friendnum) {
		this.friendnum = friendnum;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPublicxpai() {
		return publicxpai;
	}

	public void setPublicxpai(String publicxpai) {
		this.publicxpai = publicxpai;
	}

	public String getAllxpai() {
		return allxpai;
	}

	public void setAllxpai(String allxpai) {
		this.allxpai = allxpai;
	}
}
