package com.zalviza.server;

import org.json.JSONObject;

/**
 * The rows of the lists the server answers with, in the keys the app's parsers read.
 */
final class Rows {

	private Rows() {
	}

	/** A video, as the video lists give it (JsonTool.ParseIndex and ParseHotXpai). */
	static JSONObject video(Store.Video video) throws Exception {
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

	/** A user, as the people lists give it (JsonTool.parseSearchs), seen by viewer ("friend" "0": already friends). */
	static JSONObject person(Store.User user, Store.User viewer) throws Exception {
		int all = 0, open = 0;
		for (Store.Video video : ReplacementServer.store.videos) {
			if (video.owner.equals(user.name)) {
				all++;
				open += "0".equals(video.right) ? 1 : 0;
			}
		}
		return new JSONObject().put("head_image", user.headImage).put("user_id", user.name).put("nick_name", user.nick)
				.put("gender", user.gender).put("address", user.address).put("publicxpai", open)
				.put("friend", user.friends.contains(viewer.name) ? "0" : "1").put("introduce", user.introduce)
				.put("friendnum", user.friends.size()).put("allxpai", all);
	}
}
