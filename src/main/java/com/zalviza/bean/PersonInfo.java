/*
 * Holds a suggested person's head image, id, nickname, address, introduction, gender and
 * friend-related values as strings behind plain accessors.
 */
package com.zalviza.bean;

import java.io.Serializable;

/**
 * Someone the user may know.
 */
public class PersonInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 2370125620976855884L;
	/**
	 * These fields are the same as UserInfo's except allxpai. The two classes are unrelated types,
	 * so converting between them means copying field by field.
	 */
	private String head_image;
	private String userid;
	private String nick_name;
	/**
	 * friend, address, publicxpai and friendnum have setters only. They are kept and serialized,
	 * but nothing in this class returns them.
	 */
	private String friend;
	private String address;
	private String publicxpai;
	private String introduction;
	private String friendnum;
	private String gender;

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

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

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPublicxpai(String publicxpai) {
		this.publicxpai = publicxpai;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setFriendnum(String friendnum) {
		this.friendnum = friendnum;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
