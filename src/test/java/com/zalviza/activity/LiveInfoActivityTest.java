/*
 * Checks the live-info screen's character counter, which counts down from 140 as a title is typed.
 * The title "周末 live" has two Chinese characters and five ASCII ones, the space included, so it
 * uses 4.5 of the 140, and the label reads 135.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LiveInfoActivityTest extends ServerTest {

	@Test
	public void aTitleCountsDownFrom140() {
		LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class).setup().get();
		// A Chinese character counts one, an ASCII one half.
		((EditText) info.findViewById(R.id.liveinfo_edit)).setText("周末 live");
		// Runs whatever the edit posted to the main thread before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("135", ((TextView) info.findViewById(R.id.tv_text_limit)).getText().toString());
	}
}
