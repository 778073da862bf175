/*
 * Tests the nearby screens against the replacement server: the tab switcher, the list of videos
 * and the list of people near the last fix, and what both lists do when no fix has been set. Each
 * test signs alice in and puts the other data into the shared store before building a screen,
 * because the screens ask the server as soon as they are set up. waitFor then runs the main looper
 * until the loaders have posted their results.
 */
package com.zalviza.activity;

import static com.zalviza.activity.Lists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.bean.UserInfo;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.Config;
import com.zalviza.server.Store;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AroundActivityTest extends ServerTest {

	/**
	 * Stores a video by bob through the base helper, then sets the coordinates on the object held
	 * in the store; they only count if they are set before the screen asks.
	 */
	private static Store.Video videoAt(String title, String latitude, String longitude) {
		Store.Video video = video("bob", title);
		video.latitude = latitude;
		video.longitude = longitude;
		return video;
	}

	@Test
	public void theButtonsSwitchBetweenPeopleAndVideos() {
		AroundActivity around = Robolectric.buildActivity(AroundActivity.class).setup().get();
		around.findViewById(R.id.around_xpai).performClick();
		assertEquals("xpai", around.getTabHost().getCurrentTabTag());
		around.findViewById(R.id.around_people).performClick();
		assertEquals("people", around.getTabHost().getCurrentTabTag());
	}

	@Test
	public void nearbyVideosAreListedFromTheLastFixAndOpenOne() {
		signIn("alice", "secret1");
		// The last fix is 39.90, 116.40; the video below lies 0.01 degree of longitude east of it
		// and is expected in the list.
		Config.getInstance().setLastGPS("39.90", "116.40");
		Store.Video here = videoAt("here", "39.90", "116.41");

		AroundXpaiActivity around = Robolectric.buildActivity(AroundXpaiActivity.class).setup().get();
		ListView list = (ListView) around.findViewById(R.id.notice_other_list);
		waitFor(() -> titles(list).size() > 0);
		assertEquals(Arrays.asList("here"), titles(list));
		assertFalse(around.findViewById(R.id.progress).isShown());

		// Row 0 is the video here, and its details screen gets the VideoInfo as the serializable
		// extra "video". Row 1 lies past the one video; tapping it asks for more, the server has
		// nothing left, and the no-more-data toast follows.
		shadowOf(list).performItemClick(0);
		Intent info = shadowOf(around).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(here.urlCode, ((VideoInfo) info.getSerializableExtra("video")).getUrl_code());
		shadowOf(list).performItemClick(1);
		waitFor(() -> around.getString(R.string.numore_data).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void nearbyPeopleAreTheOthersLastSeenNearAndOpenTheirPage() {
		signIn("alice", "secret1");
		Config.getInstance().setLastGPS("39.90", "116.40");
		Store.User bob = user("bob", "secret2");
		bob.latitude = "39.91";
		bob.longitude = "116.40";

		AroundPeopleActivity around = Robolectric.buildActivity(AroundPeopleActivity.class).setup().get();
		ListView list = (ListView) around.findViewById(R.id.notice_friend_list);
		// The people list gets its adapter only once the answer arrives, so the wait checks for an
		// adapter rather than for rows.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("bob", ((UserInfo) list.getAdapter().getItem(0)).getUserid());

		shadowOf(list).performItemClick(0);
		Intent page = shadowOf(around).getNextStartedActivity();
		assertEquals(UserDataActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("bob", page.getStringExtra("userid"));
	}

	@Test
	public void withoutAFixTheNearbyScreensSayItAndAskNothing() {
		signIn("alice", "secret1");
		// Both screens are checked in one loop; the toast is reset each time, so the assertion
		// sees this screen's toast and not the previous one's.
		for (Class<? extends Activity> screen : Arrays.asList(AroundXpaiActivity.class, AroundPeopleActivity.class)) {
			ShadowToast.reset();
			Activity around = Robolectric.buildActivity(screen).setup().get();
			assertEquals("获取位置失败或未打开GPS功能", ShadowToast.getTextOfLatestToast());
			assertFalse(around.findViewById(R.id.progress).isShown());
		}
		// An empty session table shows that neither screen called the server, not even to log
		// alice in.
		assertTrue(store.sessions.isEmpty());
	}
}
