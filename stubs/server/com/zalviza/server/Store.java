package com.zalviza.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the replacement server holds, in memory: the users that registered, their sessions, the
 * videos that were streamed or stored, and everything users sent about them. Every answer is made
 * from this. One lock (the store itself) guards it all.
 */
public final class Store {

	public static final class User {
		public String name;
		public String password;
		public String nick;
		public String gender = "0";
		public String address = "";
		public String introduce = "";
		public String headImage = "";
		public String birthday = "";
		public String province = "";
		public String city = "";
		/** Set by the operator: such a user logs in with result 4 and a notice that blocks recording. */
		public boolean blocked;
		public String shareConf = "0";
		public String latitude = "";
		public String longitude = "";
		public final Set<String> friends = new LinkedHashSet<String>();
		public final Set<String> blacklist = new LinkedHashSet<String>();
		public final List<String> favorites = new ArrayList<String>();
		/** The notice counts at the user's last poll (newnotification), by name. */
		public final Map<String, Integer> polled = new HashMap<String, Integer>();
	}

	public static final class Video {
		public String urlCode;
		public String streamId = "";
		public String owner;
		public String title = "";
		public String beginTime;
		/** "0" live, "1" recorded. */
		public String type = "1";
		public String length = "0";
		public String path = "";
		public String image = "";
		/** "0" public, "1" friends, "2" private. */
		public String right = "0";
		public String shareType = "";
		public String latitude = "";
		public String longitude = "";
		public String district = "";
		public String country = "";
		public String city = "";
		public String counties = "";
		public int views;
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	public static final class Comment {
		/** "" for a guest. */
		public String user;
		public String text;
		public String time;
	}

	public static final class Notice {
		public String id;
		public String to;
		public String sender;
		/** "1" friend request, "2" any other notice. */
		public String type;
		public String text;
		public String time;
		public String status = "0";
	}

	public static final class Letter {
		public String seq;
		public String from;
		public String to;
		/** "0" a new letter, "1" a reply. */
		public String type;
		public String replySeq = "";
		public String text;
		public String time;
		public String videoUrlCode = "";
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, String> sessions = new HashMap<String, String>();
	public final List<Video> videos = new ArrayList<Video>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public final List<Letter> letters = new ArrayList<Letter>();
	public final List<String> feedback = new ArrayList<String>();
	public final List<String> reports = new ArrayList<String>();
	/** Files the server hands out under /files/, by name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** A plain placeholder picture: what the server hands out for a thumbnail or a portrait. */
	public static final byte[] PICTURE = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGNwaDiAFTEMLQkAYvNgAXSglMMAAAAASUVORK5CYII=");

	/**
	 * The newest version of the app the server knows, and whether updating to it is a must. Set
	 * with announce, which also keeps its package.
	 */
	int newestVersionCode = 1;
	String newestVersionName = "1.0";
	boolean updateForced;
	/** Longest live video, in minutes. */
	public String liveLength = "15";
	public String inviteText = "我在用这个应用和朋友分享视频，一起来吧！";

	private int serial;

	public synchronized void reset() {
		users.clear();
		sessions.clear();
		videos.clear();
		notices.clear();
		letters.clear();
		feedback.clear();
		reports.clear();
		files.clear();
		newestVersionCode = 1;
		newestVersionName = "1.0";
		updateForced = false;
		videoServerPort = 0;
		serial = 0;
	}

	/** A newer version of the app: the update check offers it, and its package is handed out as app.apk. */
	public synchronized void announce(int versionCode, String versionName, boolean forced, byte[] apk) {
		newestVersionCode = versionCode;
		newestVersionName = versionName;
		updateForced = forced;
		files.put("app.apk", apk);
	}

	/** A new id, unique in this store. */
	public synchronized String nextId() {
		return String.valueOf(++serial);
	}

	/**
	 * Keeps a video stored on the server: its file and a thumbnail go under /files/, named after
	 * its url code.
	 */
	public synchronized Video store(String owner, String title, String type, String length, byte[] file) {
		Video video = new Video();
		video.urlCode = "v" + nextId();
		video.owner = owner;
		video.title = title;
		video.type = type;
		video.length = length;
		video.beginTime = now();
		video.path = ReplacementServer.FILES + video.urlCode + ".3gp";
		video.image = ReplacementServer.FILES + video.urlCode + ".png";
		files.put(video.urlCode + ".3gp", file);
		files.put(video.urlCode + ".png", PICTURE);
		videos.add(0, video);
		return video;
	}

	public synchronized Video video(String urlCode) {
		for (Video video : videos) {
			if (video.urlCode.equals(urlCode)) {
				return video;
			}
		}
		return null;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The video server's port the provisioning server names; 0 is the one running here. */
	public int videoServerPort;
}
