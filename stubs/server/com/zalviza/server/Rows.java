package com.zalviza.server;

import org.json.JSONObject;

/**
 * Part of the replacement server (see ReplacementServer).
 * The rows of the lists it answers with, in the keys the app's parsers read.
 */
public final class Rows {

	private Rows() {
	}

	/** A video, as the video lists give it (JsonTool.ParseIndex, ParseHotXpai and ParseMyFavorites), with its owner's gender. */
	public static JSONObject video(Store.Video video) throws Exception {
		Store.User owner = ReplacementServer.store.users.get(video.owner);
		return new JSONObject().put("begin_time", video.beginTime).put("comments", video.comments.size())
				.put("district_id", video.district).put("head_image", owner == null ? "" : owner.headImage)
				.put("img_url", video.image).put("latitude", video.latitude).put("longitude", video.longitude)
				.put("nick_name", owner == null ? video.owner : owner.nick).put("gender", owner == null ? "" : owner.gender)
				.put("share_type", video.shareType)
				.put("url_code", video.urlCode).put("user_id", video.owner).put("video_path", video.path)
				.put("video_title", video.title).put("video_type", video.type).put("video_length", video.length)
				.put("views", video.views).put("video_right", video.right).put("countryname", video.country)
				.put("city", video.city).put("counties", video.counties);
	}

	/** A user as search, people you may know and a profile give it, seen by viewer (friend "0" = friends). */
	static JSONObject person(Store.User user, Store.User viewer) throws Exception {
		int all = 0;
		int open = 0;
		for (Store.Video video : ReplacementServer.store.videos) {
			all += video.owner.equals(user.name) ? 1 : 0;
			open += video.owner.equals(user.name) && "0".equals(video.right) ? 1 : 0;
		}
		return new JSONObject().put("head_image", user.headImage).put("user_id", user.name).put("nick_name", user.nick)
				.put("gender", user.gender).put("address", user.address).put("publicxpai", open)
				.put("friend", viewer.friends.contains(user.name) ? "0" : "1").put("introduce", user.introduce)
				.put("friendnum", user.friends.size()).put("allxpai", all);
	}

	/** A user in a friend list or the blacklist (JsonTool.parseFriend and ParseBlacklist: camelCase). */
	static JSONObject friend(Store.User user) throws Exception {
		return new JSONObject().put("userId", user.name).put("nickName", user.nick).put("headImage", user.headImage)
				.put("introduce", user.introduce).put("gender", user.gender);
	}

	static JSONObject notice(Store.Notice notice) throws Exception {
		Store.User sender = ReplacementServer.store.users.get(notice.sender);
		return new JSONObject().put("notifyId", notice.id).put("notifyStatus", notice.status)
				.put("notifyTime", notice.time).put("notifyTxt", notice.text).put("notifyType", notice.type)
				.put("private_letter", "").put("senderId", notice.sender).put("sender_name", sender.nick);
	}

	/**
	 * A letter shown as from the user from, with type and the number of letters of its
	 * conversation. Its reply_letterSeq names the conversation's first letter, which a reply answers.
	 */
	static JSONObject letter(Store.Letter letter, Store.User from, String type, int count) throws Exception {
		String first = letter.replySeq.length() > 0 ? letter.replySeq : letter.seq;
		String replied = "";
		for (Store.Letter other : ReplacementServer.store.letters) {
			replied = other.seq.equals(letter.replySeq) ? other.text : replied;
		}
		Store.Video video = ReplacementServer.store.video(letter.videoUrlCode);
		return new JSONObject().put("letter_num", count).put("letterNum", count).put("letter_time", letter.time)
				.put("video_img", video == null ? "" : video.image).put("from_userimg", from.headImage)
				.put("letter_txt", letter.text).put("reply_lettercon", replied)
				.put("video_url", video == null ? "" : video.urlCode).put("video_path", video == null ? "" : video.path)
				.put("reply_letterSeq", first).put("from_userId", from.name).put("letter_type", type)
				.put("letter_seq", letter.seq).put("from_username", from.nick)
				.put("video_length", video == null ? "" : video.length);
	}

	/** A comment on video, as the comment list gives it (JsonTool.ParseViewComment); a guest has user "". */
	static JSONObject comment(Store.Video video, Store.Comment comment) throws Exception {
		Store.User user = ReplacementServer.store.users.get(comment.user);
		return new JSONObject().put("comment_time", comment.time).put("comment_txt", comment.text)
				.put("head_img", user == null ? "" : user.headImage).put("img_url", video.image)
				.put("nick_name", user == null ? "游客" : user.nick).put("url_code", video.urlCode)
				.put("user_id", comment.user).put("video_length", video.length).put("video_url", video.path);
	}
}
