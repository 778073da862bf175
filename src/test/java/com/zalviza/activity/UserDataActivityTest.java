/*
 * Covers another user's page and the screens it opens: videos, friends, a letter, friend requests,
 * removing a friend, blacklisting and editing one's own info. Users come from PeopleTest's
 * register, which also signs in, so the last user registered is the viewer. befriend writes a
 * friendship straight into the store. Screens are followed with next and open. Effects that arrive
 * asynchronously are awaited with waitFor on the store or on a button's text.
 */
package com.zalviza.activity;

import static com.zalviza.activity.Lists.pull;
import static com.zalviza.activity.Lists.spinning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.zalviza.R;
import com.zalviza.bean.VideoInfo;
import com.zalviza.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another user's page, their videos and friends. */
public class UserDataActivityTest extends PeopleTest {

	/**
	 * Writes the friendship on both users' records, as an accepted request leaves it.
	 */
	private static void befriend(String a, String b) {
		store.users.get(a).friends.add(b);
		store.users.get(b).friends.add(a);
	}

	@Test
	public void aUsersPageShowsTheirProfileAndOpensTheirVideosFriendsAndALetter() {
		register("bobby");
		video("bobby", "公开的");
		register("alice");
		befriend("alice", "bobby");
		UserDataActivity page = userPage("bobby");
		// As bobby's friend, alice sees a friend count of 1 and the button that cancels the
		// friendship.
		assertEquals("1", text(page, R.id.userdata_friends));
		assertEquals("取消好友", text(page, R.id.userdata_add_friend));

		page.findViewById(R.id.llVideo).performClick();
		UserDataVideoActivity videos = open(next(page));
		ListView list = list(videos, R.id.userdatavideo_list);
		list.performItemClick(null, 1, 1); // below the pull header
		Intent video = next(videos);
		assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("公开的", ((VideoInfo) video.getSerializableExtra("video")).getVideo_title());

		page.findViewById(R.id.llFriend).performClick();
		UserDataFriendActivity friends = open(next(page));
		list = list(friends, R.id.userdatafriend_list);
		assertEquals("alice", text(row(list, 0), R.id.item_friend_nickname));
		list.performItemClick(null, 0, 0);
		Intent me = next(friends);
		assertEquals(UserInfoActivity.class.getName(), me.getComponent().getClassName());
		// Opening a friend from another user's friend list passes flag false to UserInfoActivity.
		assertFalse(me.getBooleanExtra("flag", true));

		page.findViewById(R.id.userdata_privateetter).performClick();
		Intent letter = next(page);
		assertEquals(PrivateLetterActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals("bobby", letter.getStringExtra("userid"));
	}

	@Test
	public void fromAUsersPageIAskToBeFriendsRemoveAFriendAndBlacklistThem() {
		register("bobby");
		register("alice");
		Button add = (Button) userPage("bobby").findViewById(R.id.userdata_add_friend);
		add.performClick();
		// After asking, the button shows the waiting text and is disabled, and the request is
		// stored as a type 1 notice from alice to bobby.
		waitFor(() -> "等待回应".equals(add.getText().toString()));
		assertFalse(add.isEnabled());
		Store.Notice request = store.notices.get(0);
		assertEquals("alice bobby 1", request.sender + " " + request.to + " " + request.type);

		befriend("alice", "bobby");
		UserDataActivity page = userPage("bobby");
		Button remove = (Button) page.findViewById(R.id.userdata_add_friend);
		remove.performClick();
		// Removing the friend turns the button back to add and clears the friendship.
		waitFor(() -> "加为好友".equals(remove.getText().toString()));
		assertTrue(store.users.get("bobby").friends.isEmpty());

		// Blacklisting closes the page at once, while the store is updated later.
		page.findViewById(R.id.userdata_add_blacklist).performClick();
		assertTrue(page.isFinishing());
		waitFor(() -> store.users.get("alice").blacklist.contains("bobby"));
	}

	@Test
	public void editingMyInfoFromMyOwnPageKeepsMyGender() {
		register("alice");
		UserDataActivity page = userPage("alice");
		page.findViewById(R.id.userdata_edit).performClick();
		EditMyInfoActivity edit = open(next(page));
		edit.findViewById(R.id.title_bt_right).performClick();
		waitFor(edit::isFinishing);
		// Saving unchanged info keeps the gender the store holds, 0 for this new user.
		assertEquals("0", store.users.get("alice").gender);
	}

	@Test
	public void tapsBeforeTheProfileArrivesDoNothing() {
		register("bobby");
		register("alice");
		synchronized (store) { // the server answers only after the taps
			open(new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("userid", "bobby"))
					.findViewById(R.id.userdata_add_friend).performClick();
			UserDataActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class)
					.putExtra("userid", "alice"));
			mine.findViewById(R.id.userdata_edit).performClick();
			// No screen is started, because the edit tap before the profile arrives is ignored.
			assertNull(started(mine));
		}
		// Once the store is released, no friend request exists, so the early tap sent nothing.
		assertTrue(store.notices.isEmpty());
	}

	@Test
	public void anEmptyRefreshOfAUsersVideosStopsTheSpinner() {
		register("bobby");
		video("bobby", "公开的");
		register("alice");
		UserDataVideoActivity videos = open(new Intent(RuntimeEnvironment.getApplication(), UserDataVideoActivity.class)
				.putExtra("userid", "bobby"));
		ListView list = list(videos, R.id.userdatavideo_list);
		// The videos are cleared after the first load so that the pull refresh comes back empty.
		store.videos.clear();
		pull(list);
		// The pull starts the refresh spinner, which must stop once the empty answer shows the
		// no-more-data toast.
		assertTrue(spinning(list));
		waitFor(() -> videos.getString(R.string.numore_data).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(spinning(list));
	}
}
