/*
 * Holds one blacklisted user's id, nickname, head image and introduction as strings, each with a
 * plain getter and setter that store the value unchecked, so any of them may be null until set.
 */
package com.zalviza.bean;

import java.io.Serializable;

/**
 * One user on the blacklist.
 */
public class Blackname implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 789305914077466395L;
	/**
	 * All four fields are serialized. Because serialVersionUID is fixed, a field renamed here
	 * reads back as null from data written before the rename.
	 */
	private String userId;
	private String nickName;
	private String headImage;
	private String introduce;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
