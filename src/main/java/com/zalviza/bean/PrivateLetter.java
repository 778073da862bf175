/*
 * Serializable private-letter record with the same fifteen String fields as PrivateDialog but as a
 * distinct type. No code here converts between the two. Each accessor only reads or writes its
 * field, with no validation, and values stay null until set.
 */
package com.zalviza.bean;

import java.io.Serializable;

public class PrivateLetter implements Serializable {
	/**
	 * Distinct from PrivateDialog's value. Changing it makes earlier serialized PrivateLetter
	 * objects unreadable.
	 */
	private static final long serialVersionUID = -5776702438852195081L;
	
	private String from_userId;
	private String from_userimg;
	private String from_username;
	/**
	 * letterNum and letter_num are stored separately. Writing one never updates the other.
	 */
	private String letterNum;//本条私信的条数
	private String letter_num;
	private String letter_seq;
	private String letter_time;
	private String letter_txt;
	private String letter_type;//是否显示头像或日期
	/**
	 * The reply sequence and content are set independently of letter_seq and letter_txt.
	 */
	private String reply_letterSeq;
	private String reply_lettercon;
	private String video_img;
	/**
	 * A raw String, not parsed or range-checked here.
	 */
	private String video_length;
	private String video_path;
	private String video_url;
	
	public String getLetter_num() {
		return letter_num;
	}
	public void setLetter_num(String letter_num) {
		this.letter_num = letter_num;
	}
	public String getLetter_time() {
		return letter_time;
	}
	public void setLetter_time(String letter_time) {
		this.letter_time = letter_time;
	}
	public String getVideo_img() {
		return video_img;
	}
	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}
	public String getFrom_userimg() {
		return from_userimg;
	}
	public void setFrom_userimg(String from_userimg) {
		this.from_userimg = from_userimg;
	}
	
	public String getLetter_txt() {
		return letter_txt;
	}
	public void setLetter_txt(String letter_txt) {
		this.letter_txt = letter_txt;
	}
	
	public String getReply_lettercon() {
		return reply_lettercon;
	}
	public void setReply_lettercon(String reply_lettercon) {
		this.reply_lettercon = reply_lettercon;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getVideo_path() {
		return video_path;
	}
	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}
	public String getReply_letterSeq() {
		return reply_letterSeq;
	}
	public void setReply_letterSeq(String reply_letterSeq) {
		this.reply_letterSeq = reply_letterSeq;
	}
	public String getLetterNum() {
		return letterNum;
	}
	public void setLetterNum(String letterNum) {
		this.letterNum = letterNum;
	}
	public String getFrom_userId() {
		return from_userId;
	}
	public void setFrom_userId(String from_userId) {
		this.from_userId = from_userId;
	}
	public String getLetter_type() {
		return letter_type;
	}
	public void setLetter_type(String letter_type) {
		this.letter_type = letter_type;
	}
	public String getLetter_seq() {
		return letter_seq;
	}
	public void setLetter_seq(String letter_seq) {
		this.letter_seq = letter_seq;
	}
	public String getFrom_username() {
		return from_username;
	}
	public void setFrom_username(String from_username) {
		this.from_username = from_username;
	}
	public String getVideo_length() {
		return video_length;
	}
	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}
	
}
