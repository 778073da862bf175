/*
 * Carries one video comment as unchecked strings: its text and time, the author's id, nickname and
 * head image, and a group of video-related values that are stored here but never returned.
 */
package com.zalviza.bean;

import java.io.Serializable;

/**
 * One comment on a video. user_id is "" for a guest.
 */
public class Comment implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 4774916610370492920L;
	/**
	 * comment_time stays as the text received. Nothing here parses or orders it, so any sorting by
	 * time is left to the caller.
	 */
	private String comment_time;
	private String comment_txt;
	private String head_img;
	private String img_url;
	private String nick_name;
	private String url_code;
	private String user_id;
	private String video_length;
	private String video_url;

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public String getComment_txt() {
		return comment_txt;
	}

	public void setComment_txt(String comment_txt) {
		this.comment_txt = comment_txt;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	/**
	 * img_url, url_code, video_length and video_url have setters but no getters in this class.
	 * Their values are still written out whenever the object is serialized.
	 */
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setUrl_code(String url_code) {
		this.url_code = url_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
