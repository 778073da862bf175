/*
 * Serializable holder for five int counters, each with a plain getter and setter. All counters
 * read 0 until set.
 */
package com.zalviza.bean;

import java.io.Serializable;

public class NewNotifyInfo implements Serializable {
	/**
	 * Pinned so serialized instances keep the same stream identity across builds. Changing it
	 * breaks reading stored instances.
	 */
	private static final long serialVersionUID = 5639867064976871682L;
	private int comments;
	private int friends_repley;
	private int friends_req;
	private int letter;
	private int video_share;
	public int getComments() {
		return comments;
	}
	public void setComments(int comments) {
		this.comments = comments;
	}
	public int getFriends_repley() {
		return friends_repley;
	}
	public void setFriends_repley(int friends_repley) {
		this.friends_repley = friends_repley;
	}
	public int getFriends_req() {
		return friends_req;
	}
	public void setFriends_req(int friends_req) {
		this.friends_req = friends_req;
	}
	public int getLetter() {
		return letter;
	}
	public void setLetter(int letter) {
		this.letter = letter;
	}
	public int getVideo_share() {
		return video_share;
	}
	public void setVideo_share(int video_share) {
		this.video_share = video_share;
	}
	
	
	
}
