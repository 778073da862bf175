/*
 * Runs PlayerActivity on its own, without the server, on a two-item playlist whose media the
 * Robolectric MediaPlayer shadow is told about. idleFor advances the paused main looper so that
 * preparation and the position updates happen at known times. The test then reads the labels, the
 * toggle's drawable and the visibility of the previous and next buttons. Play, pause and next run
 * in one sequence, so each assertion depends on the clock reached by the steps before it.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	/**
	 * The shadow player answers for any data source registered with addMediaInfo, so neither
	 * address is fetched.
	 */
	private static final String FIRST = "http://127.0.0.1/video/first.3gp";
	private static final String SECOND = "http://127.0.0.1/video/second.3gp";

	@Test
	public void playsPausesAndMovesToTheNextItem() {
		// MediaInfo takes the duration and the preparation delay in ms: 65000 and 125000 show as
		// 01:05 and 02:05, and each item is prepared 500 ms after it is set.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new MediaInfo(65000, 500));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new MediaInfo(125000, 500));
		ArrayList<String> playlist = new ArrayList<String>();
		playlist.add(FIRST);
		playlist.add(SECOND);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		// selected is the playlist index to start from; at 0 the previous button is invisible.
		intent.putExtra("selected", 0);
		intent.putExtra("playlist", playlist);
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		View prepairing = player.findViewById(R.id.player_prepairing);
		TextView position = (TextView) player.findViewById(R.id.player_text_position);
		TextView length = (TextView) player.findViewById(R.id.player_text_length);
		ImageButton togglePlay = (ImageButton) player.findViewById(R.id.player_button_toggle_play);
		assertEquals(View.VISIBLE, prepairing.getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.player_button_previous).getVisibility());

		// Prepared: it plays, shows the length, and the position moves on.
		idleFor(500);
		// After the 500 ms preparation delay the preparing view is gone and the length is known.
		assertEquals(View.GONE, prepairing.getVisibility());
		assertEquals("01:05", length.getText().toString());
		idleFor(3500);
		assertEquals("00:03", position.getText().toString());
		// btn_play_1 is the toggle's image while playing, and btn_play_0 while paused.
		assertEquals(R.drawable.btn_play_1, shadowOf(togglePlay.getDrawable()).getCreatedFromResId());

		// Paused, the position stands; played again, it moves on.
		togglePlay.performClick();
		assertEquals(R.drawable.btn_play_0, shadowOf(togglePlay.getDrawable()).getCreatedFromResId());
		// While paused, 4500 ms of looper time leave the position label unchanged.
		idleFor(4500);
		assertEquals("00:03", position.getText().toString());
		togglePlay.performClick();
		idleFor(2500);
		assertEquals("00:05", position.getText().toString());

		// Next plays the second item from its start; it is the last one.
		player.findViewById(R.id.player_button_next).performClick();
		// Next shows the preparing view again until the second item's 500 ms delay has passed.
		assertEquals(View.VISIBLE, prepairing.getVisibility());
		idleFor(500);
		assertEquals("02:05", length.getText().toString());
		assertEquals("00:00", position.getText().toString());
		// On the last item next is hidden and previous is shown.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.player_button_next).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_button_previous).getVisibility());
	}

	/**
	 * Moves the paused main looper's clock forward, running the player's messages due within that
	 * time.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
