package com.zalviza.server;

import com.zalviza.server.ReplacementServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Part of the replacement server (see ReplacementServer).
 * The browsing calls: the home feed, the square's lists (hot videos, hot comments, casual look,
 * around me), share settings, feedback and the new-notice counts.
 * Lists come in pages as the people lists do (PeopleApi.page: 10 rows, pageid from 1, [] past the end).
 */
final class BrowseApi {

	/** "Near" is within this many kilometres of the position sent. */
	static final double NEAR_KM = 10;

	private BrowseApi() {
	}

	static void register() {
		Store store = ReplacementServer.store;
		// My videos and my friends' videos, newest first, those I may watch.
		ReplacementServer.api("getfrienddynamic", call -> {
			List<Store.Video> feed = new ArrayList<Store.Video>();
			for (Store.Video video : store.videos) {
				if ((video.owner.equals(call.user.name) || call.user.friends.contains(video.owner)) && VideoApi.mayWatch(call.user, video)) {
					feed.add(video);
				}
			}
			return ReplacementServer.ok(page(feed, call));
		});
		// Casual look: everyone's public videos, newest first; before login too.
		ReplacementServer.openApi("index", call -> ReplacementServer.ok(page(publicVideos(store, v -> 1), call)));
		// Hot videos (type 1) by views, hot comments (type 0) by comments; public ones watched or commented at least once.
		ReplacementServer.openApi("hotxpai", call -> {
			ToIntFunction<Store.Video> heat = "0".equals(call.param("type")) ? v -> v.comments.size() : v -> v.views;
			List<Store.Video> hot = publicVideos(store, heat);
			hot.sort(Comparator.comparingInt(heat).reversed());
			return ReplacementServer.ok(page(hot, call));
		});
		// The videos near the position sent, nearest first. The position sent is the app's last fix: it becomes the caller's.
		ReplacementServer.api("aroundme", call -> {
			double[] here = place(call);
			List<Store.Video> near = new ArrayList<Store.Video>();
			for (Store.Video video : store.videos) {
				if (km(here, video.latitude, video.longitude) <= NEAR_KM && VideoApi.mayWatch(call.user, video)) {
					near.add(video);
				}
			}
			near.sort(Comparator.comparingDouble(v -> km(here, v.latitude, v.longitude)));
			return ReplacementServer.ok(page(near, call));
		});
		// The other users whose last position is near the one sent, nearest first.
		ReplacementServer.api("aroundmepeople", call -> {
			double[] here = place(call);
			List<Store.User> near = new ArrayList<Store.User>();
			for (Store.User user : store.users.values()) {
				if (user != call.user && km(here, user.latitude, user.longitude) <= NEAR_KM) {
					near.add(user);
				}
			}
			near.sort(Comparator.comparingDouble(u -> km(here, u.latitude, u.longitude)));
			return ReplacementServer.ok(PeopleApi.page(near, call, user -> Rows.person(user, call.user)));
		});
		ReplacementServer.api("share_conf", call -> {
			if (!call.param("share_type").matches("[012]")) {
				return ReplacementServer.fail("2", "分享设置无效");
			}
			call.user.shareConf = call.param("share_type");
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("shareconf", call -> ReplacementServer.ok(call.user.shareConf));
		ReplacementServer.api("feedback", call -> {
			store.feedback.add(call.param("content"));
			return ReplacementServer.ok("");
		});
		// What came for me since my last poll: each count is its total now less its total then (the first poll counts all).
		ReplacementServer.api("newnotification", call -> {
			Store.User me = call.user;
			int comments = 0, replies = 0, letters = 0, requests = 0;
			for (Store.Video video : store.videos) {
				for (Store.Comment comment : video.comments) {
					if (video.owner.equals(me.name) && !me.name.equals(comment.user)) {
						comments++;
					}
				}
			}
			for (Store.Letter letter : store.letters) {
				if (letter.to.equals(me.name)) {
					if ("1".equals(letter.type)) {
						replies++;
					} else {
						letters++;
					}
				}
			}
			for (Store.Notice notice : store.notices) {
				if (notice.to.equals(me.name) && "1".equals(notice.type)) {
					requests++;
				}
			}
			// Nothing the app sends makes a share notice (shareto has no caller), so video_share stays 0.
			JSONObject counts = new JSONObject().put("comments", since(me, "comments", comments))
					.put("friends_repley", since(me, "friends_repley", replies)).put("friends_req", since(me, "friends_req", requests))
					.put("letter", since(me, "letter", letters)).put("video_share", "0");
			return ReplacementServer.ok(ReplacementServer.list(counts));
		});
	}

	private static List<Store.Video> publicVideos(Store store, ToIntFunction<Store.Video> heat) {
		List<Store.Video> videos = new ArrayList<Store.Video>();
		for (Store.Video video : store.videos) {
			if ("0".equals(video.right) && heat.applyAsInt(video) > 0) {
				videos.add(video);
			}
		}
		return videos;
	}

	private static JSONArray page(List<Store.Video> videos, Call call) throws Exception {
		return PeopleApi.page(videos, call, Rows::video);
	}

	/** The position the app sent, kept as the caller's last position. */
	private static double[] place(Call call) {
		call.user.latitude = call.param("latitude");
		call.user.longitude = call.param("longitude");
		return new double[] { number(call.user.latitude), number(call.user.longitude) };
	}

	/** Kilometres from here to a place; infinite when the place is unknown. */
	private static double km(double[] here, String latitude, String longitude) {
		double lat = number(latitude), lon = number(longitude);
		double x = Math.toRadians(lon - here[1]) * Math.cos(Math.toRadians((lat + here[0]) / 2));
		double y = Math.toRadians(lat - here[0]);
		double km = Math.sqrt(x * x + y * y) * 6371;
		return Double.isNaN(km) ? Double.POSITIVE_INFINITY : km;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** How much a count grew since the user's last poll; the count is remembered for the next. */
	private static String since(Store.User user, String name, int total) {
		Integer then = user.polled.put(name, total);
		return String.valueOf(Math.max(total - (then == null ? 0 : then), 0));
	}
}
