/*
 * Holds one notice's id, status, time, text, type and sender details as strings, set field by
 * field with no checks.
 */
package com.zalviza.bean;

import java.io.Serializable;

/**
 * One notice: a friend request or another notice.
 */
public class NoticeInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 3332572657197279482L;
	private String notifyId;
	private String notifyStatus;
	/**
	 * notifyTime is kept as the text received. Nothing here parses or compares it.
	 */
	private String notifyTime;
	private String notifyTxt;
	/**
	 * notifyType, notifyStatus, private_letter and sender_name can be set but have no getters in
	 * this class. Their values still travel when the object is serialized.
	 */
	private String notifyType;
	private String private_letter;
	private String senderId;
	private String sender_name;

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public void setNotifyStatus(String notifyStatus) {
		this.notifyStatus = notifyStatus;
	}

	public String getNotifyTime() {
		return notifyTime;
	}

	public void setNotifyTime(String notifyTime) {
		this.notifyTime = notifyTime;
	}

	public String getNotifyTxt() {
		return notifyTxt;
	}

	public void setNotifyTxt(String notifyTxt) {
		this.notifyTxt = notifyTxt;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public void setPrivate_letter(String private_letter) {
		this.private_letter = private_letter;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}
}
