package com.zalviza.server;

import static org.junit.Assert.assertEquals;

import com.zalviza.ServerTest;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

public class VideoApiTest extends ServerTest {

	/** What the server answers user's call. */
	private static JSONObject get(String user, String query) throws Exception {
		store.sessions.put("session-" + user, user);
		try (InputStream in = new URL("http://127.0.0.1/ProvServer/xpai?apicode=" + query + "&sessionid=session-" + user).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The result of user's call on each video: "0" done, "3" not there for them. */
	private static String each(String user, String call, Store.Video... videos) throws Exception {
		StringBuilder results = new StringBuilder();
		for (Store.Video video : videos) {
			results.append(get(user, call + video.urlCode).getString("result"));
		}
		return results.toString();
	}

	@Test
	public void aVideoIsThereForItsOwnerAllOrTheOwnersFriendsAsItsRightSaysAndOnlyTheOwnerChangesIt() throws Exception {
		user("alice", "pw").friends.add("carol");
		user("bob", "pw");
		user("carol", "pw");
		Store.Video open = video("alice", "公开");
		Store.Video friends = video("alice", "好友");
		Store.Video secret = video("alice", "保密");
		friends.right = "1";
		secret.right = "2";
		assertEquals("000", each("alice", "views&videoid=", open, friends, secret));
		assertEquals("003", each("carol", "comments&comments=hi&videoid=", open, friends, secret));
		assertEquals("033", each("bob", "addfavorites&url_code=", open, friends, secret));
		assertEquals(1, secret.views);
		assertEquals(1, friends.comments.size());
		assertEquals(0, get("bob", "getcomments&pageid=1&videoid=" + friends.urlCode).getJSONArray("items").length());
		assertEquals(0, get("bob", "getAdd&hashid=&url_code=" + secret.urlCode).getJSONArray("items").length());

		assertEquals("3", each("bob", "conf_videoright&video_right=2&url_code=", open));
		assertEquals("3", each("bob", "delvideo&url_code=", open));
		assertEquals("0", open.right);
		assertEquals(open, store.video(open.urlCode));
	}
}
