/*
 * Tests friend requests and other notices through the app's own screens. Users are registered and
 * logged in with the PeopleTest helpers, and a request is made from a user page. The notice tabs
 * are then read and acted on. Outcomes are checked on screen and in the store's notices and users.
 * List adapters are set asynchronously, so each test waits on the list or on a store condition
 * before it reads rows or asserts.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zalviza.R;
import com.zalviza.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The notices: friend requests, accepted or refused, and the other notices. */
public class NoticeActivityTest extends PeopleTest {

	/** alice asks bobby to be friends on his page; then bobby is logged in. */
	private static void aliceAsksBobby() {
		// Order matters: registering signs the app in as that user, so alice, registered last, is
		// the one who opens bobby's page and asks.
		register("bobby");
		register("alice");
		userPage("bobby").findViewById(R.id.userdata_add_friend).performClick();
		// The click sends the request asynchronously; waiting for the stored notice keeps the
		// login below from racing it.
		waitFor(() -> store.notices.size() == 1);
		// Logging in as bobby lets the tests read the request as its receiver.
		login("bobby");
	}

	@Test
	public void aFriendRequestIsAcceptedAndTheAskerIsToldInTheOtherNotices() {
		aliceAsksBobby();
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		// The title buttons switch the TabHost tab, whose tags are other and friend.
		notices.findViewById(R.id.titlesystem).performClick();
		assertEquals("other", notices.getTabHost().getCurrentTabTag());
		notices.findViewById(R.id.titlefriend).performClick();
		assertEquals("friend", notices.getTabHost().getCurrentTabTag());

		// The friend tab is also built on its own so its list can be reached, and the controller
		// is kept to replay the lifecycle below.
		ActivityController<NoticeFriendActivity> tab = Robolectric.buildActivity(NoticeFriendActivity.class).setup();
		ListView list = list(tab.get(), R.id.notice_friend_list);
		assertTrue(text(row(list, 0), R.id.item_notice_content).startsWith("alice 请求加你为好友("));
		// Shown again (back from another screen): the requests are not fetched and added again.
		tab.pause().stop().restart().start().resume();
		row(list, 0).findViewById(R.id.item_notice_confirm).performClick();
		waitFor(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		// Accepting makes the friendship on both sides, each user listing the other.
		assertTrue(store.users.get("alice").friends.contains("bobby") && store.users.get("bobby").friends.contains("alice"));

		login("alice");
		NoticeOtherActivity other = Robolectric.buildActivity(NoticeOtherActivity.class).setup().get();
		// Back as alice, the acceptance appears in the other notices, naming bobby.
		assertTrue(text(row(list(other, R.id.notice_other_list), 0), R.id.item_notice_content).startsWith("bobby 同意了你的好友请求("));
	}

	@Test
	public void anAcceptedRequestLeavesTheListAtOnceAndTheRowLeftStillActs() {
		aliceAsksBobby();
		// carol, now signed in, asks bobby too, so bobby holds two requests.
		register("carol");
		userPage("bobby").findViewById(R.id.userdata_add_friend).performClick();
		waitFor(() -> store.notices.size() == 2);
		login("bobby");
		NoticeFriendActivity tab = Robolectric.buildActivity(NoticeFriendActivity.class).setup().get();
		ListView list = list(tab, R.id.notice_friend_list);
		// populateItems creates the real child views, so the clicks hit the rows the list shows
		// rather than fresh views from getView.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.item_notice_confirm).performClick();
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		// After repopulating, index 0 holds the request still waiting; confirming it as well
		// leaves bobby with two friends.
		list.getChildAt(0).findViewById(R.id.item_notice_confirm).performClick();
		waitFor(() -> store.users.get("bobby").friends.size() == 2);
	}

	@Test
	public void aRefusedRequestGoesAndMakesNoFriends() {
		aliceAsksBobby();
		NoticeFriendActivity tab = Robolectric.buildActivity(NoticeFriendActivity.class).setup().get();
		ListView list = list(tab, R.id.notice_friend_list);
		row(list, 0).findViewById(R.id.item_notice_reject).performClick();
		waitFor(() -> "已拒绝!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		// The refused notice is kept in the store with status "2".
		assertEquals("2", store.notices.get(0).status);
		assertTrue(store.users.get("bobby").friends.isEmpty());

		// A fresh friend tab then finds no pending requests and shows the empty toast.
		Robolectric.buildActivity(NoticeFriendActivity.class).setup();
		waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void otherNoticesPageOnFromTheMoreRow() {
		Store.User me = signIn("alice", "secret1");
		// Twelve type 2 notices to alice give a first page of ten plus one trailing row (11), and
		// after the next page twelve plus that row (13).
		for (int i = 1; i <= 12; i++) {
			Store.Notice notice = new Store.Notice();
			notice.id = store.nextId();
			notice.to = notice.sender = me.name;
			notice.type = "2";
			notice.text = "通知" + i;
			notice.time = Store.now();
			store.notices.add(notice);
		}
		NoticeOtherActivity screen = Robolectric.buildActivity(NoticeOtherActivity.class).setup().get();
		ListView list = list(screen, R.id.notice_other_list);
		assertEquals(11, list.getAdapter().getCount());
		// Position 10 is the row after the first ten; clicking it loads the remaining two.
		list.performItemClick(null, 10, 10);
		waitFor(() -> list.getAdapter().getCount() == 13);
		// Newest first: notice 12 is in row 0 and notice 1 in row 11.
		assertTrue(text(row(list, 0), R.id.item_notice_content).startsWith("通知12("));
		assertTrue(text(row(list, 11), R.id.item_notice_content).startsWith("通知1("));
		// Position 12 is now the trailing row; with nothing left the screen shows the no-more-data
		// toast.
		list.performItemClick(null, 12, 12);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
	}
}
