/*
 * Tests the square's lists against the replacement server, each in its signed-in and its guest
 * version: hot videos, hot comments and casual look. Videos are stored through hot, which gives
 * them views and comments, before a screen is built; open builds the screen and waits until its
 * rows arrive. The tests cover opening a video, paging, refreshing by button and by pull with an
 * empty or failed answer, and the guest prompt that leads to registration or login.
 */
package com.zalviza.activity;

import static com.zalviza.activity.Lists.pull;
import static com.zalviza.activity.Lists.serverDown;
import static com.zalviza.activity.Lists.spinning;
import static com.zalviza.activity.Lists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.bean.VideoInfo;
import com.zalviza.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The square's lists (hot videos, hot comments, casual look) and their guest versions before login. */
public class ListScreensTest extends ServerTest {

	/**
	 * Each pair holds the signed-in screen first and the guest screen second; the refresh test
	 * runs over both screens of every pair.
	 */
	private static final Class<?>[] HOT_VIDEOS = { HotXpaiActivity.class, PreHotXpaiActivity.class };
	private static final Class<?>[] HOT_COMMENTS = { HotCommentActivity.class, PreHotCommentActivity.class };
	private static final Class<?>[] CASUAL = { CasualLookActivity.class, PreCasualLookActivity.class };

	/**
	 * The screens use one of two list ids. On a screen without the first id, the lookup gives null
	 * and the second id is used.
	 */
	private static ListView list(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.hotxpai_listview);
		return list != null ? list : (ListView) screen.findViewById(R.id.casuallook_listview);
	}

	/** A public video by bob, watched and commented on as often as heat says. */
	private static Store.Video hot(String title, int heat) {
		// heat 5 gives 5 views and 5 comments, each with an empty user, the same text and the
		// current time, so one video ranks by views and by comments alike.
		Store.Video video = video("bob", title);
		video.views = heat;
		for (int i = 0; i < heat; i++) {
			Store.Comment comment = new Store.Comment();
			comment.user = "";
			comment.text = "好";
			comment.time = Store.now();
			video.comments.add(comment);
		}
		return video;
	}

	/**
	 * The unchecked cast lets one helper build any of the six screens from a Class<?>; the wait
	 * ends once the screen's first load has arrived.
	 */
	private static ListView open(Class<?> screen, int size) {
		@SuppressWarnings("unchecked")
		ListView list = list(Robolectric.buildActivity((Class<Activity>) screen).setup().get());
		waitFor(() -> titles(list).size() == size);
		return list;
	}

	@Test
	public void hotListsShowTheHotVideosAndOpenOne() {
		signIn("alice", "secret1");
		Store.Video most = hot("most", 5);

		ListView videos = open(HotXpaiActivity.class, 1);
		// The one video is listed both by views and by comments.
		assertEquals(Arrays.asList("most"), titles(open(HotCommentActivity.class, 1)));

		// Position 1 is the video, because position 0 is the list's header.
		shadowOf(videos).performItemClick(1);
		Intent info = shadowOf((Activity) videos.getContext()).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(most.urlCode, ((VideoInfo) info.getSerializableExtra("video")).getUrl_code());
	}

	@Test
	public void casualLookShowsEveryonesPublicVideosNewestFirstPageByPage() {
		signIn("alice", "secret1");
		List<String> all = new ArrayList<String>();
		// Twelve public videos by bob, stored v12 to v1, are expected as v1 to v12. Ten come on
		// page one, position 11 is the more row, and position 13 after twelve asks again and gets
		// the no-more-data toast.
		for (int i = 12; i > 0; i--) {
			video("bob", "v" + i);
			all.add(0, "v" + i);
		}
		ListView list = open(CasualLookActivity.class, 10);
		shadowOf(list).performItemClick(11);
		waitFor(() -> titles(list).size() == 12);
		assertEquals(all, titles(list));
		shadowOf(list).performItemClick(13);
		waitFor(() -> list.getContext().getString(R.string.numore_data).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void everyListReloadsPageOneAndAnEmptyOrFailedRefreshStopsItsSpinner() throws Exception {
		signIn("alice", "secret1");
		// Every one of the six screens starts from a cleared store with one video, so its first
		// load shows exactly one row.
		for (Class<?>[] screens : new Class<?>[][] { HOT_VIDEOS, HOT_COMMENTS, CASUAL }) {
			for (Class<?> screen : screens) {
				store.videos.clear();
				hot("first", 1);
				ListView list = open(screen, 1);
				hot("second", 2);
				((Activity) list.getContext()).findViewById(R.id.title_bt_right).performClick();
				waitFor(() -> titles(list).size() == 2);
				assertEquals(screen.getSimpleName(), Arrays.asList("second", "first"), titles(list));

				store.videos.clear();
				ShadowToast.reset();
				// With the store emptied, the pull gets nothing new; the toast marks the end of
				// the refresh, and the spinner must be off by then.
				pull(list);
				assertTrue(spinning(list));
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertFalse(screen.getSimpleName(), spinning(list));

				// With the host at a dead address the refresh fails and the spinner must still
				// stop; the host is set back for the next screen in the loop.
				serverDown(true);
				ShadowToast.reset();
				pull(list);
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertFalse(screen.getSimpleName(), spinning(list));
				serverDown(false);
			}
		}
	}

	@Test
	public void beforeLoginTheListsShowAndARowAsksToRegisterOrLogIn() {
		// There is no signIn here: the guest screens list videos without a session.
		hot("first", 1);
		for (Class<?> screen : new Class<?>[] { PreHotXpaiActivity.class, PreHotCommentActivity.class, PreCasualLookActivity.class }) {
			ListView list = open(screen, 1);
			Activity guest = (Activity) list.getContext();
			Class<?>[] next = { RegistrationActivity.class, LoginActivity.class };
			int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE };
			// The same row is tapped twice: the prompt's positive button leads to
			// RegistrationActivity, its negative to LoginActivity. idle() lets the click's posted
			// work run before the started activity is read.
			for (int i = 0; i < buttons.length; i++) {
				shadowOf(list).performItemClick(1);
				AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				assertEquals("请先登录或注册", shadowOf(prompt).getTitle());
				prompt.getButton(buttons[i]).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(next[i].getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// An empty session table shows that the guest screens and their prompt never logged anyone
		// in.
		assertTrue(store.sessions.isEmpty());
	}
}
