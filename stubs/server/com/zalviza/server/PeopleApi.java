package com.zalviza.server;

import com.zalviza.server.ReplacementServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server (see ReplacementServer).
 * The people and message calls: profiles, friends, search, people you may know, the blacklist,
 * notices and private letters.
 * Lists come 10 a page (pageid from 1), friend lists whole, newest first where they have a time. A friend request is a
 * notice of type 1 to the asked user; accepting it makes both friends and tells the asker with a
 * notice of type 2. A user on someone's blacklist can't ask them or write to them.
 */
final class PeopleApi {

	static final int PAGE = 10;

	/** Makes the row of one list item. */
	interface Row<T> {
		JSONObject of(T item) throws Exception;
	}

	private PeopleApi() {
	}

	static void register() {
		Store store = ReplacementServer.store;
		ReplacementServer.api("myinfomation", call -> {
			Store.User me = call.user;
			int letters = 0;
			for (Store.Letter letter : store.letters) {
				letters += letter.to.equals(me.name) ? 1 : 0;
			}
			return ReplacementServer.ok(ReplacementServer.list(new JSONObject().put("user_id", me.name)
					.put("nick_name", me.nick).put("address", me.address).put("head_image", me.headImage)
					.put("friends", me.friends.size()).put("introdction", me.introduce)
					.put("xpainum", videos(me.name, null).size()).put("birthday", me.birthday)
					.put("gender", me.gender).put("blacklist", me.blacklist.size())
					.put("notice", notices(me, "1").size() + notices(me, "2").size())
					.put("private_messages", letters).put("favorites", me.favorites.size())));
		});
		// The picture is the multipart part "uploaded"; it is kept under /files/ with a new name,
		// so the app's image cache (by file name) fetches the new one.
		ReplacementServer.api("upload_picture", call -> {
			byte[] picture = part(call.body, "uploaded");
			if (picture == null) {
				return ReplacementServer.fail("2", "没有图片");
			}
			String name = "head" + store.nextId() + "." + call.param("encoding");
			store.files.put(name, picture);
			call.user.headImage = ReplacementServer.FILES + name;
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("userinfo", call -> {
			Store.User user = store.users.get(call.param("userid"));
			return user == null ? ReplacementServer.fail("2", "用户不存在")
					: ReplacementServer.ok(ReplacementServer.list(Rows.person(user, call.user)));
		});
		ReplacementServer.api("getvideobyuid", call -> ReplacementServer.ok(
				page(videos(call.param("userid"), call.user), call, Rows::video)));
		// The friend lists have no "more" row: they come whole.
		ReplacementServer.api("getfriendbyuid", call -> {
			Store.User user = store.users.get(call.param("userid"));
			return ReplacementServer.ok(all(users(user == null ? new ArrayList<String>() : user.friends), Rows::friend));
		});
		ReplacementServer.api("getmyfriend", call -> ReplacementServer.ok(all(users(call.user.friends), Rows::friend)));
		ReplacementServer.api("savefriend", call -> {
			Store.User me = call.user;
			Store.User other = store.users.get(call.param("userid"));
			if (other == null || other.blacklist.contains(me.name)) {
				return ReplacementServer.fail("2", "申请失败");
			}
			if ("1".equals(call.param("status"))) {
				Store.Notice request = request(call.param("notify_id"), other, me);
				if (request == null) {
					return ReplacementServer.fail("2", "没有这个请求");
				}
				request.status = "1";
				me.friends.add(other.name);
				other.friends.add(me.name);
				notice(other, me, "2", me.nick + " 同意了你的好友请求");
				return ReplacementServer.ok("");
			}
			for (Store.Notice asked : notices(other, "1")) {
				if (asked.sender.equals(me.name)) {
					return ReplacementServer.fail("3", "已经申请过了");
				}
			}
			notice(other, me, "1", me.nick + " 请求加你为好友");
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("refusalfriend", call -> {
			Store.Notice request = request(call.param("notify_id"), store.users.get(call.param("userid")), call.user);
			if (request == null) {
				return ReplacementServer.fail("2", "没有这个请求");
			}
			request.status = "2";
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("removefriend", call -> {
			unfriend(call.user, store.users.get(call.param("userid")));
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("finduserlist", call -> {
			String name = call.param("findname").toLowerCase();
			List<Store.User> found = new ArrayList<Store.User>();
			for (Store.User user : store.users.values()) {
				if (user.name.toLowerCase().contains(name) || user.nick.toLowerCase().contains(name)) {
					found.add(user);
				}
			}
			return ReplacementServer.ok(page(found, call, user -> Rows.person(user, call.user)));
		});
		// People I may know: everyone else who is neither my friend nor on my blacklist.
		ReplacementServer.api("findyoumayknow", call -> {
			List<Store.User> people = new ArrayList<Store.User>();
			for (Store.User user : store.users.values()) {
				if (user != call.user && !call.user.friends.contains(user.name) && !call.user.blacklist.contains(user.name)) {
					people.add(user);
				}
			}
			return ReplacementServer.ok(page(people, call, user -> Rows.person(user, call.user)));
		});
		ReplacementServer.api("getmyblacklist", call -> ReplacementServer.ok(page(users(call.user.blacklist), call, Rows::friend)));
		// Blacklisting a friend ends the friendship.
		ReplacementServer.api("addblacklist", call -> {
			Store.User other = store.users.get(call.param("userid"));
			if (other == null) {
				return ReplacementServer.fail("2", "用户不存在");
			}
			call.user.blacklist.add(other.name);
			unfriend(call.user, other);
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("cancelblacklist", call -> {
			call.user.blacklist.remove(call.param("userid"));
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("getmynotice", call -> ReplacementServer.ok(page(notices(call.user, call.param("type")), call, Rows::notice)));
		// My letters: one row per user I have letters with, from the newest letter with them.
		ReplacementServer.api("private_msg", call -> {
			Map<String, List<Store.Letter>> threads = new LinkedHashMap<String, List<Store.Letter>>();
			for (Store.Letter letter : letters(call.user, null)) {
				String other = letter.from.equals(call.user.name) ? letter.to : letter.from;
				if (!threads.containsKey(other)) {
					threads.put(other, new ArrayList<Store.Letter>());
				}
				threads.get(other).add(letter);
			}
			return ReplacementServer.ok(page(new ArrayList<String>(threads.keySet()), call, other -> {
				Store.Letter newest = threads.get(other).get(0);
				return Rows.letter(newest, store.users.get(other), newest.from.equals(call.user.name) ? "0" : "1",
						threads.get(other).size());
			}));
		});
		ReplacementServer.api("private_msgfor", call -> {
			List<Store.Letter> letters = letters(call.user, call.param("user_id"));
			return ReplacementServer.ok(page(letters, call,
					letter -> Rows.letter(letter, store.users.get(letter.from), letter.type, letters.size())));
		});
		ReplacementServer.api("sendprivate_msg", call -> {
			Store.User other = store.users.get(call.param("userid"));
			if (other == null || other.blacklist.contains(call.user.name)) {
				return ReplacementServer.fail("2", "发送失败");
			}
			Store.Letter letter = new Store.Letter();
			letter.seq = store.nextId();
			letter.from = call.user.name;
			letter.to = other.name;
			letter.type = call.param("letter_type");
			letter.replySeq = call.param("reply_letterSeq");
			letter.text = call.param("letter_txt");
			letter.time = Store.now();
			letter.videoUrlCode = call.param("video_urlCode");
			store.letters.add(letter);
			return ReplacementServer.ok("");
		});
	}

	/** The rows of all of them. */
	private static <T> JSONArray all(List<T> all, Row<T> row) throws Exception {
		JSONArray rows = new JSONArray();
		for (T item : all) {
			rows.put(row.of(item));
		}
		return rows;
	}

	/** The rows of page pageid of all. */
	static <T> JSONArray page(List<T> all, Call call, Row<T> row) throws Exception {
		JSONArray rows = new JSONArray();
		int from = (Integer.parseInt(call.param("pageid")) - 1) * PAGE;
		for (int i = Math.max(from, 0); i < Math.min(from + PAGE, all.size()); i++) {
			rows.put(row.of(all.get(i)));
		}
		return rows;
	}

	/** The videos of owner that viewer may see (all of them if viewer is null or the owner). */
	private static List<Store.Video> videos(String owner, Store.User viewer) {
		List<Store.Video> videos = new ArrayList<Store.Video>();
		for (Store.Video video : ReplacementServer.store.videos) {
			if (video.owner.equals(owner) && (viewer == null || VideoApi.mayWatch(viewer, video))) {
				videos.add(video);
			}
		}
		return videos;
	}

	private static List<Store.User> users(Collection<String> names) {
		List<Store.User> users = new ArrayList<Store.User>();
		for (String name : names) {
			users.add(ReplacementServer.store.users.get(name));
		}
		return users;
	}

	/** The notices of type to user, newest first: of friend requests only those not answered yet. */
	private static List<Store.Notice> notices(Store.User user, String type) {
		List<Store.Notice> notices = new ArrayList<Store.Notice>();
		for (Store.Notice notice : ReplacementServer.store.notices) {
			if (notice.to.equals(user.name) && notice.type.equals(type) && ("2".equals(type) || "0".equals(notice.status))) {
				notices.add(0, notice);
			}
		}
		return notices;
	}

	private static void notice(Store.User to, Store.User sender, String type, String text) {
		Store.Notice notice = new Store.Notice();
		notice.id = ReplacementServer.store.nextId();
		notice.to = to.name;
		notice.sender = sender.name;
		notice.type = type;
		notice.text = text;
		notice.time = Store.now();
		ReplacementServer.store.notices.add(notice);
	}

	/** The unanswered friend request id from sender to me; null if there is none. */
	private static Store.Notice request(String id, Store.User sender, Store.User me) {
		for (Store.Notice notice : notices(me, "1")) {
			if (notice.id.equals(id) && sender != null && notice.sender.equals(sender.name)) {
				return notice;
			}
		}
		return null;
	}

	private static void unfriend(Store.User me, Store.User other) {
		if (other != null) {
			me.friends.remove(other.name);
			other.friends.remove(me.name);
		}
	}

	/** My letters (with other only, if not null), newest first. */
	private static List<Store.Letter> letters(Store.User me, String other) {
		List<Store.Letter> letters = new ArrayList<Store.Letter>();
		for (Store.Letter letter : ReplacementServer.store.letters) {
			boolean mine = letter.from.equals(me.name) || letter.to.equals(me.name);
			if (mine && (other == null || letter.from.equals(other) || letter.to.equals(other))) {
				letters.add(0, letter);
			}
		}
		return letters;
	}

	/** The bytes of the multipart part called name; null if body has none. */
	private static byte[] part(byte[] body, String name) throws Exception {
		String text = new String(body, "ISO-8859-1");
		if (!text.startsWith("--") || text.indexOf("\r\n") < 0) {
			return null;
		}
		for (String part : text.split(java.util.regex.Pattern.quote(text.substring(0, text.indexOf("\r\n"))))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
				return part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
			}
		}
		return null;
	}
}
