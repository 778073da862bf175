/*
 * Tests the More tab's screens. Video settings are saved and read back after a restart. The
 * default visibility is read from the server's user record and written back to it. Feedback is
 * trimmed and stored on the server, and an empty one is refused.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.global.Config;
import com.zalviza.server.Store;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The More tab's settings and feedback screens. */
public class MoreScreensTest extends ServerTest {

	@After
	public void defaultBitRate() {
		// Config.bitRate is static, so a changed value would carry into later tests.
		Config.bitRate = 320000;
	}

	/**
	 * Returns the index of the first tick drawn from the "on" drawable, or -1 if none is.
	 */
	private static int ticked(Activity screen) {
		int[] ticks = { R.id.ImageView01, R.id.ImageView02, R.id.ImageView03 };
		for (int i = 0; i < ticks.length; i++) {
			ImageView tick = (ImageView) screen.findViewById(ticks[i]);
			if (shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.btn_check_buttonless_on) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void theVideoSettingsAreSavedForTheNextStart() throws Exception {
		VideoSetActivity set = Robolectric.buildActivity(VideoSetActivity.class).setup().get();
		set.findViewById(R.id.rlItem2).performClick();
		SeekBar rate = (SeekBar) set.findViewById(R.id.SeekBar01);
		rate.setProgress(10);
		// setProgress does not call onStopTrackingTouch, so the test calls it to apply the new
		// rate.
		set.onStopTrackingTouch(rate);
		set.findViewById(R.id.title_bt_right).performClick();

		// The next start: the bit rate is back at its default and Config loads what was saved.
		Config.bitRate = 320000;
		// A fresh start, so Config is read again from what was saved.
		startServer();
		assertEquals(352, Config.getInstance().getVideoWidth());
		assertEquals(288, Config.getInstance().getVideoHeight());
		assertEquals(170000, Config.getInstance().getBitRate());
		VideoSetActivity next = Robolectric.buildActivity(VideoSetActivity.class).setup().get();
		assertEquals(1, ticked(next));
		assertEquals(25, ((SeekBar) next.findViewById(R.id.SeekBar01)).getProgress());
	}

	@Test
	public void theDefaultVisibilityIsReadFromTheServerAndSavedThere() {
		Store.User alice = signIn("alice", "secret1");
		// The tick index equals the value: "2" ticks the third row. Clicking rlItem2, the second
		// row, saves "1".
		alice.shareConf = "2";
		ShareSetActivity set = Robolectric.buildActivity(ShareSetActivity.class).setup().get();
		// The spinner hides once the server's value has loaded.
		waitFor(() -> !set.findViewById(R.id.progress).isShown());
		assertEquals(2, ticked(set));

		set.findViewById(R.id.rlItem2).performClick();
		set.findViewById(R.id.title_bt_right).performClick();
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", alice.shareConf);
		ShareSetActivity again = Robolectric.buildActivity(ShareSetActivity.class).setup().get();
		waitFor(() -> !again.findViewById(R.id.progress).isShown());
		assertEquals(1, ticked(again));
	}

	@Test
	public void feedbackIsSentTrimmedAndAnEmptyOneIsRefused() {
		signIn("alice", "secret1");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Sending with an empty field is refused on the phone with a toast.
		feedback.findViewById(R.id.title_bt_right).performClick();
		assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("  希望能加滤镜 & 美颜  ");
		feedback.findViewById(R.id.title_bt_right).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
		// The store holds the one message with its outer spaces trimmed and the inner ones kept.
		assertEquals(Arrays.asList("希望能加滤镜 & 美颜"), store.feedback);
	}
}
