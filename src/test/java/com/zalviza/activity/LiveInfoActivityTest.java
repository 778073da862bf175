package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LiveInfoActivityTest extends ServerTest {

	@Test
	public void aTitleCountsDownFrom140AndGoesLiveInThePreview() {
		LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class).setup().get();
		// A Chinese character counts one, an ASCII one half.
		((EditText) info.findViewById(R.id.liveinfo_edit)).setText("周末 live");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("135", ((TextView) info.findViewById(R.id.tv_text_limit)).getText().toString());

		info.findViewById(R.id.liveinfo_live).performClick();
		Intent preview = shadowOf(info).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("http://127.0.0.1/ProvServer/xpai?apicode=vidoetitle&title=%E5%91%A8%E6%9C%AB+live&videoid=",
				preview.getStringExtra("URL"));
		assertEquals("周末 live", preview.getStringExtra("title"));
		assertTrue(info.isFinishing());
	}
}
