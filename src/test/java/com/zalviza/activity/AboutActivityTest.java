/*
 * Builds the about screen under Robolectric, checks that its title bar reads the about caption,
 * and checks that the left title button closes the screen.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.zalviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheAboutPageAndGoesBack() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are looked up.
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity about = controller.get();
		// The title text is nested: the freelook_title layout holds its own textView, so the
		// lookup goes through that container first.
		TextView title = (TextView) about.findViewById(R.id.freelook_title).findViewById(R.id.textView);
		assertEquals("关于", title.getText().toString());

		((Button) about.findViewById(R.id.title_bt_left)).performClick();
		assertTrue(about.isFinishing());
	}
}
