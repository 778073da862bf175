/*
 * Checks the screens that list the signed-in user's own videos and favourites, and the path from a
 * list row to playback. Each test seeds users and videos with the inherited signIn, user and video
 * helpers. It then builds the screen with Robolectric and reads rows through loaded and title.
 * Rows can be read by index only after loaded has waited for the adapter and created the child
 * views. The playback test follows the started intents from the list to VideoViewActivity and then
 * to PlayerActivity. It moves the main looper clock forward with idleFor.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.bean.VideoInfo;
import com.zalviza.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class MyVideosTest extends ServerTest {

	/**
	 * The adapter is set after the screen's own load, so it is awaited first; populateItems then
	 * makes the ListView create its child views, without which getChildAt could not reach the
	 * rows.
	 */
	private static ListView loaded(android.app.Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.myxpai_listview);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Reads the title text of the child row at index row; only valid after loaded has populated
	 * the rows.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.item_v_title)).getText().toString();
	}

	@Test
	public void myVideosComeTenAPageAndEachOpensItsDetails() {
		signIn("alice", "pw");
		user("bob", "pw");
		video("bob", "别人的");
		// Eleven own videos plus one of bob's. A page holds ten, so the first load shows ten
		// videos and one trailing row, 11 in all, and bob's video must not be among them.
		for (int i = 0; i < 11; i++) {
			video("alice", "第" + i + "个");
		}
		MyXpaiActivity mine = Robolectric.buildActivity(MyXpaiActivity.class).setup().get();
		ListView list = loaded(mine);
		assertEquals(11, list.getCount());
		// Newest first: the last video created sits in row 0.
		assertEquals("第10个", title(list, 0));
		// Position 10 is the row after the first ten videos; clicking it fetches the next page,
		// which adds the eleventh video and keeps a trailing row, so the count rises to 12.
		list.performItemClick(null, 10, 10);
		waitFor(() -> list.getCount() == 12);
		// Position 11 is the trailing row again; with no more videos the screen shows the
		// no-more-data toast instead of growing.
		list.performItemClick(null, 11, 11);
		waitFor(() -> mine.getString(R.string.numore_data).equals(ShadowToast.getTextOfLatestToast()));
		// Position 10 now holds the oldest video, so clicking it starts VideoInfoActivity with
		// that VideoInfo in the video extra.
		list.performItemClick(null, 10, 10);
		Intent details = shadowOf(mine).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("第0个", ((VideoInfo) details.getSerializableExtra("video")).getVideo_title());
	}

	@Test
	public void aVideosRowNamesEachPlaceItWasSharedTo() {
		signIn("alice", "pw");
		// shareType holds comma-separated place codes; with 4 and 6 the row shows the shared-to
		// label with the sina and renren icons and leaves the tencent icon gone.
		video("alice", "分享的").shareType = "4,6";
		ListView list = loaded(Robolectric.buildActivity(MyXpaiActivity.class).setup().get());
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_v_shareto).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_v_sina).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.item_v_tencent).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_v_renren).getVisibility());
	}

	@Test
	public void myFavouritesAreListedAndOpenAsFavourites() {
		Store.User bob = signIn("bob", "pw");
		user("alice", "pw");
		// The favourite is kept on bob's record by the video's urlCode, and the video belongs to
		// another user.
		bob.favorites.add(video("alice", "公开的").urlCode);
		MyFavoritesActivity favourites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		ListView list = loaded(favourites);
		assertEquals("公开的", title(list, 0));
		list.performItemClick(null, 0, 0);
		VideoInfoActivity info = VideoInfoActivityTest.next(favourites, VideoInfoActivity.class);
		// Opened from the favourites list, the details screen shows the collect button in its
		// already-favourited state.
		assertEquals("取消收藏", ((TextView) info.findViewById(R.id.user_v_collect)).getText().toString());
	}

	@Test
	public void playingFromAListCountsAViewAndPlaysTheServersFileWithSeeking() {
		signIn("alice", "pw");
		Store.Video video = video("alice", "海边");
		MyXpaiActivity mine = Robolectric.buildActivity(MyXpaiActivity.class).setup().get();
		// The row's thumbnail leads to playback, while a plain row click opens the details screen.
		loaded(mine).getChildAt(0).findViewById(R.id.item_v_vidoeimg).performClick();
		VideoViewActivity view = VideoInfoActivityTest.next(mine, VideoViewActivity.class);
		// By the time VideoViewActivity finishes, it has counted one view and started the player
		// with a playlist whose first entry is the video's path.
		waitFor(view::isFinishing);
		assertEquals(1, video.views);
		Intent intent = shadowOf(view).getNextStartedActivity();
		assertEquals(video.path, intent.getStringArrayListExtra("playlist").get(0));

		// Robolectric's MediaPlayer shadow needs media info registered for the data source; a
		// 65000 ms duration with a 0 ms preparation delay gives a length label of 01:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), new ShadowMediaPlayer.MediaInfo(65000, 0));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		TextView position = (TextView) player.findViewById(R.id.player_text_position);
		// Advancing the looper lets preparation finish and the timed label updates run.
		idleFor(1000);
		assertEquals("01:05", ((TextView) player.findViewById(R.id.player_text_length)).getText().toString());
		SeekBar seek = (SeekBar) player.findViewById(R.id.player_seekbar_progress);
		// Calling the listener as a user change (fromUser true) at 30000 ms moves the position
		// label straight to 00:30.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		assertEquals("00:30", position.getText().toString());
		// Two more seconds of looper time with playback running take the label to 00:32.
		idleFor(2000);
		assertEquals("00:32", position.getText().toString());
	}

	/**
	 * Moves the paused main looper's clock forward, running each message due within that time,
	 * such as the player's timed updates.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
