package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;

import cn.com.zalviza.core.Manager;

import com.zalviza.R;
import com.zalviza.global.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

	@Test
	public void showsTheCameraPreviewAndTheLiveButtonTurnsTheLiveOn() {
		Config.register(RuntimeEnvironment.getApplication());
		Manager.toggleHRecorder(false);
		// The connection to the video server is queued, not run: no network here.
		PausedExecutorService connect = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(connect);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("URL", "");
		intent.putExtra("TIMEOUT", 0);
		ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
		PreviewActivity preview = controller.get();

		// The surface comes up and the camera preview starts on it.
		SurfaceView surface = (SurfaceView) preview.findViewById(R.id.preview_surfaceview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(Manager.isPreviewing());

		// Off until the live button is pressed; pressed, it is on and connects; pressed again, off.
		assertEquals(0, preview.GetStatus());
		assertFalse(connect.hasQueuedTasks());
		ImageButton live = (ImageButton) preview.findViewById(R.id.preview_livebtn);
		live.performClick();
		assertEquals(1, preview.GetStatus());
		assertEquals(R.drawable.live_btn_on, shadowOf(live.getDrawable()).getCreatedFromResId());
		assertTrue(connect.hasQueuedTasks());
		live.performClick();
		assertEquals(0, preview.GetStatus());

		// Quit closes the screen and lets the camera go.
		preview.findViewById(R.id.preview_quit).performClick();
		assertTrue(preview.isFinishing());
		controller.pause().stop().destroy();
		assertFalse(Manager.isPreviewing());
	}
}
