package com.zalviza.server;

import org.json.JSONObject;

/**
 * The rows of the lists the server answers with, in the keys the app's parsers read.
 */
public final class Rows {

	private Rows() {
	}

	/** A video, as the video lists give it (JsonTool.ParseIndex and ParseHotXpai). */
	public static JSONObject video(Store.Video video) throws Exception {
		Store.User owner = ReplacementServer.store.users.get(video.owner);
		return new JSONObject().put("begin_time", video.beginTime).put("comments", video.comments.size())
				.put("district_id", video.district).put("head_image", owner == null ? "" : owner.headImage)
				.put("img_url", video.image).put("latitude", video.latitude).put("longitude", video.longitude)
				.put("nick_name", owner == null ? video.owner : owner.nick).put("share_type", video.shareType)
				.put("url_code", video.urlCode).put("user_id", video.owner).put("video_path", video.path)
				.put("video_title", video.title).put("video_type", video.type).put("video_length", video.length)
				.put("views", video.views).put("video_right", video.right).put("countryname", video.country)
				.put("city", video.city).put("counties", video.counties);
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
