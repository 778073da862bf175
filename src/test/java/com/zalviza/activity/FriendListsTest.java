package com.zalviza.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalviza.R;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My friends, search, people I may know and my blacklist. */
public class FriendListsTest extends PeopleTest {

	/**
	 * A user's page is UserDataActivity, and the user to show travels as the "userid" extra.
	 */
	private static void opensPageOf(String userid, Intent intent) {
		assertEquals(UserDataActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(userid, intent.getStringExtra("userid"));
	}

	@Test
	public void myFriendsAreListedAndOneOpensTheirPage() {
		register("bobby");
		register("alice");
		store.users.get("alice").friends.add("bobby");
		// Twelve more friends, bobby1 to bobby12, make thirteen with bobby; all thirteen are
		// counted right after setup, with no wait.
		for (int i = 1; i <= 12; i++) {
			store.users.get("alice").friends.add(user("bobby" + i, "secret1").name);
		}
		MyfriendActivity screen = Robolectric.buildActivity(MyfriendActivity.class).setup().get();
		ListView list = list(screen, R.id.myfriend_list);
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("bobby", text(row(list, 0), R.id.item_friend_nickname));
		// A click on the ListView itself, with a null view, is enough for its item listener to
		// open the row's user.
		list.performItemClick(null, 0, 0);
		opensPageOf("bobby", next(screen));
	}

	/**
	 * Types the name into the search box and presses the search button, as a user would.
	 */
	private static void search(SearchFriendActivity screen, String name) {
		((EditText) screen.findViewById(R.id.search_edit)).setText(name);
		screen.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void searchFindsUsersByNamePagesOnAndANewSearchStartsAtPageOne() {
		register("bobby");
		register("alice");
		for (int i = 1; i <= 10; i++) {
			user("bobby" + i, "secret1");
		}
		SearchFriendActivity screen = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
		search(screen, "bob");
		ListView list = list(screen, R.id.searchfriend_list);
		// Eleven users contain "bob" (bobby and bobby1 to bobby10). Ten arrive on page one, and
		// row 10 is the one that asks for more; tapping it brings bobby10, making 12 rows.
		waitFor(() -> list.getAdapter().getCount() == 11);
		list.performItemClick(null, 10, 10);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("bobby10", text(row(list, 10), R.id.item_friend_nickname));
		row(list, 0).performClick();
		opensPageOf("bobby", next(screen));

		// A new search replaces the rows rather than adding to them: "bobby1" matches bobby1 and
		// bobby10, two users plus one more row, 3 in all.
		search(screen, "bobby1");
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("bobby1", text(row(list, 0), R.id.item_friend_nickname));
	}

	@Test
	public void peopleIMayKnowAreListedAndTheAddButtonOfARowAsksOnce() {
		register("bobby");
		register("alice");
		KnowPersonActivity screen = Robolectric.buildActivity(KnowPersonActivity.class).setup().get();
		ListView list = list(screen, R.id.knowperson_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		row.findViewById(R.id.item_friend_add).performClick();
		// The first tap sends a request, stored as a notice to bobby from alice. A second tap on
		// the same row is refused with a toast and adds no notice.
		waitFor(() -> "申请成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("bobby alice", store.notices.get(0).to + " " + store.notices.get(0).sender);
		row.findViewById(R.id.item_friend_add).performClick();
		waitFor(() -> "已经申请过了!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, store.notices.size());
		list.performItemClick(row, 0, 0);
		opensPageOf("bobby", next(screen));
	}

	@Test
	public void removingOneUserFromMyBlacklistRemovesExactlyThatRow() {
		register("bobby");
		register("carol");
		register("alice");
		store.users.get("alice").blacklist.addAll(Arrays.asList("bobby", "carol"));
		BlacklistActivity screen = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
		ListView list = list(screen, R.id.blacklist_list);
		assertEquals("carol", text(row(list, 1), R.id.item_blacklist_nickname));
		// Carol is row 1. Her cancel button asks for confirmation, and the removal is sent only
		// once the positive button is pressed.
		row(list, 1).findViewById(R.id.item_blacklist_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Afterwards only bobby remains, both on screen and in alice's blacklist in the store,
		// which shows that the row removed is the one that was tapped.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("bobby", text(row(list, 0), R.id.item_blacklist_nickname));
		assertEquals(Arrays.asList("bobby"), new ArrayList<String>(store.users.get("alice").blacklist));
	}
}
