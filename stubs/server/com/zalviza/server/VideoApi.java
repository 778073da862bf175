package com.zalviza.server;

import com.zalviza.server.ReplacementServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement server (see ReplacementServer).
 * The video calls: views, comments, reports, favourites, who may watch, deleting, sharing and my
 * videos.
 * A video someone may not watch (see mayWatch) is answered as if it were not there.
 */
final class VideoApi {

	private VideoApi() {
	}

	static void register() {
		Store store = ReplacementServer.store;
		ReplacementServer.api("views", call -> {
			Store.Video video = watchable(call, "videoid");
			if (video == null) {
				return ReplacementServer.fail("3", "该视频不存在");
			}
			video.views++;
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("getcomments", call -> {
			Store.Video video = watchable(call, "videoid");
			return ReplacementServer.ok(PeopleApi.page(video == null ? new ArrayList<Store.Comment>() : video.comments,
					call, comment -> Rows.comment(video, comment)));
		});
		ReplacementServer.api("comments", call -> {
			Store.Video video = watchable(call, "videoid");
			if (video == null) {
				return ReplacementServer.fail("3", "该视频不存在");
			}
			Store.Comment comment = new Store.Comment();
			comment.user = call.user.name;
			comment.text = call.param("comments");
			comment.time = Store.now();
			video.comments.add(0, comment);
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("report", call -> {
			Store.Video video = watchable(call, "videoid");
			if (video == null) {
				return ReplacementServer.fail("3", "该视频不存在");
			}
			store.reports.add(video.urlCode + " " + call.user.name + ": " + call.param("reports"));
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("addfavorites", call -> {
			Store.Video video = watchable(call, "url_code");
			if (video == null) {
				return ReplacementServer.fail("3", "该视频不存在");
			}
			if (!call.user.favorites.contains(video.urlCode)) {
				call.user.favorites.add(0, video.urlCode);
			}
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("delfavorites", call -> call.user.favorites.remove(call.param("url_code"))
				? ReplacementServer.ok("") : ReplacementServer.fail("3", "未收藏该视频"));
		ReplacementServer.api("getfavorites", call -> {
			List<Store.Video> videos = new ArrayList<Store.Video>();
			for (String urlCode : call.user.favorites) {
				Store.Video video = store.video(urlCode);
				if (video != null && mayWatch(call.user, video)) {
					videos.add(video);
				}
			}
			return ReplacementServer.ok(PeopleApi.page(videos, call, Rows::video));
		});
		ReplacementServer.api("myxpai", call -> {
			List<Store.Video> videos = new ArrayList<Store.Video>();
			for (Store.Video video : store.videos) {
				if (video.owner.equals(call.user.name)) {
					videos.add(video);
				}
			}
			return ReplacementServer.ok(PeopleApi.page(videos, call, Rows::video));
		});
		ReplacementServer.api("conf_videoright", call -> {
			Store.Video video = mine(call);
			String right = call.param("video_right");
			if (video == null || !right.matches("[012]")) {
				return ReplacementServer.fail("3", "该视频不存在");
			}
			video.right = right;
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("delvideo", call -> {
			Store.Video video = mine(call);
			if (video == null) {
				return ReplacementServer.fail("3", "该视频不存在");
			}
			store.videos.remove(video);
			store.files.remove(video.urlCode + ".3gp");
			store.files.remove(video.urlCode + ".png");
			return ReplacementServer.ok("");
		});
		// The text a video is shared with: its title and the address the server hands its file out at.
		ReplacementServer.api("getAdd", call -> {
			Store.Video video = watchable(call, "url_code");
			return ReplacementServer.ok(video == null ? new JSONArray() : ReplacementServer.list(new JSONObject()
					.put("share_url", "《" + video.title + "》 " + video.path).put("url_code", video.urlCode)));
		});
	}

	/**
	 * Who may watch a video: its owner always; anyone when it is public ("0"); the owner's friends
	 * when it is for friends ("1"); nobody else when it is private ("2").
	 */
	static boolean mayWatch(Store.User user, Store.Video video) {
		if (video.owner.equals(user.name) || "0".equals(video.right)) {
			return true;
		}
		Store.User owner = ReplacementServer.store.users.get(video.owner);
		return "1".equals(video.right) && owner != null && owner.friends.contains(user.name);
	}

	/** The video the parameter names, if the caller may watch it. */
	private static Store.Video watchable(Call call, String param) {
		Store.Video video = ReplacementServer.store.video(call.param(param));
		return video != null && mayWatch(call.user, video) ? video : null;
	}

	/** The caller's own video that url_code names. */
	private static Store.Video mine(Call call) {
		Store.Video video = ReplacementServer.store.video(call.param("url_code"));
		return video != null && video.owner.equals(call.user.name) ? video : null;
	}
}
