/*
 * Tests the home feed against the replacement server: opening and playing a video from it, paging
 * with the more row, the cached first page at the next start, refreshing by the title button and
 * by pulling, and the new-video button with its hints. Each test signs alice in and stores her
 * videos before building HomeActivity, whose loaders post back through the main looper that
 * waitFor runs.
 */
package com.zalviza.activity;

import static com.zalviza.activity.Lists.pull;
import static com.zalviza.activity.Lists.serverDown;
import static com.zalviza.activity.Lists.spinning;
import static com.zalviza.activity.Lists.thumbnail;
import static com.zalviza.activity.Lists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.Config;
import com.zalviza.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTest {

	/**
	 * The feed has a header at position 0, so item clicks below use position 1 for the first
	 * video.
	 */
	private static ListView list(HomeActivity home) {
		return (ListView) home.findViewById(R.id.freelook_listview);
	}

	@Test
	public void theFeedOpensOrPlaysAVideo() {
		signIn("alice", "secret1");
		Store.Video mine = video("alice", "mine");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = list(home);
		waitFor(() -> titles(list).size() > 0);
		assertEquals(Arrays.asList("mine"), titles(list));

		// The row opens the video's details; the thumbnail instead plays the file at the video's
		// path and passes its url code along.
		shadowOf(list).performItemClick(1);
		Intent info = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(mine.urlCode, ((VideoInfo) info.getSerializableExtra("video")).getUrl_code());
		thumbnail(list, 0).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(mine.path, play.getStringExtra("videopath"));
		assertEquals(mine.urlCode, play.getStringExtra("urlcode"));
	}

	@Test
	public void theMoreRowBringsTheNextPagesAndTheNextStartShowsPageOneAtOnce() {
		signIn("alice", "secret1");
		List<String> all = new ArrayList<String>();
		// Twelve videos are stored from v12 down to v1, so v1 is the newest; all is built as v1 to
		// v12, the order the feed is expected to show.
		for (int i = 12; i > 0; i--) {
			video("alice", "v" + i);
			all.add(0, "v" + i);
		}
		ListView list = list(Robolectric.buildActivity(HomeActivity.class).setup().get());
		waitFor(() -> titles(list).size() == 10);
		// With ten videos at positions 1 to 10, position 11 is the more row, which brings v11 and
		// v12. After twelve videos, position 13 is the more row again, and the server has none
		// left.
		shadowOf(list).performItemClick(11);
		waitFor(() -> titles(list).size() == 12);
		assertEquals(all, titles(list));
		shadowOf(list).performItemClick(13);
		String noMore = list.getContext().getString(R.string.numore_data);
		waitFor(() -> noMore.equals(ShadowToast.getTextOfLatestToast()));

		// Shown from the cache, with no call: the server now has nothing to send.
		store.videos.clear();
		// The store is already empty, so a second HomeActivity that shows the first ten at once,
		// with no wait, can only have them from its cache of page one.
		ListView next = list(Robolectric.buildActivity(HomeActivity.class).setup().get());
		assertEquals(all.subList(0, 10), titles(next));
	}

	@Test
	public void pullAndReloadFetchPageOneAgainAndAnEmptyOrFailedRefreshStopsTheSpinner() throws Exception {
		signIn("alice", "secret1");
		video("alice", "first");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = list(home);
		waitFor(() -> titles(list).size() == 1);

		// A new video is stored before each refresh; the count going 1, 2, 3 shows that both the
		// right title button and the pull fetch page one again.
		video("alice", "second");
		home.findViewById(R.id.title_bt_right).performClick();
		waitFor(() -> titles(list).size() == 2);
		video("alice", "third");
		pull(list);
		waitFor(() -> titles(list).size() == 3);
		assertFalse(spinning(list));

		// An empty answer must still end the refresh: the spinner is on right after the pull and
		// off once a toast reports the result, and the rows already shown stay.
		store.videos.clear();
		pull(list);
		assertTrue(spinning(list));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(spinning(list));
		assertEquals(Arrays.asList("third", "second", "first"), titles(list));

		// serverDown points the host at a port where nothing answers, so the call fails; that
		// failure must stop the spinner too.
		serverDown(true);
		ShadowToast.reset();
		pull(list);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(spinning(list));
	}

	@Test
	public void theNewVideoButtonOpensLiveInfoAndTheHintsFollowWhatWasSeen() {
		signIn("alice", "secret1");
		video("alice", "first");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// freelook_prompt2 is the hint on the new-video button and freelook_prompt3 the hint on
		// videos; at first only the former shows.
		View newVideoHint = home.findViewById(R.id.freelook_prompt2);
		View videoHint = home.findViewById(R.id.freelook_prompt3);
		waitFor(() -> titles(list(home)).size() == 1);
		assertTrue(newVideoHint.isShown());
		assertFalse(videoHint.isShown());

		home.findViewById(R.id.title_bt_left).performClick();
		assertEquals(LiveInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Once LiveInfoActivity has been started, pausing and resuming the home screen hides the
		// new-video hint.
		controller.pause().resume();
		assertFalse(newVideoHint.isShown());
		home.findViewById(R.id.title_bt_right).performClick();
		waitFor(videoHint::isShown);
		shadowOf(list(home)).performItemClick(1);
		// Opening a video after its hint has shown turns the "video" prompt flag off.
		assertFalse(Config.getInstance().getPrompt(home, "video"));

		// With a limit message set, the new-video button shows that message as a toast and starts
		// nothing. The only queued start left is VideoInfoActivity from the row click above, and
		// after it the queue is empty.
		Config.getInstance().setIsBlackUser("您的帐号已被限制，暂时不能发布视频和直播");
		home.findViewById(R.id.title_bt_left).performClick();
		assertEquals("您的帐号已被限制，暂时不能发布视频和直播", ShadowToast.getTextOfLatestToast());
		assertEquals(VideoInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
