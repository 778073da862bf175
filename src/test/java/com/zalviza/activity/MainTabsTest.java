/*
 * Checks the main tab screen. Starting it starts the background service and records GPS fixes in
 * Config: the last known fix at once, and later fixes as they arrive. The radio buttons switch
 * tabs by tag, and the live button opens the preview unless Config holds a block message. Back on
 * the Home and Square tabs asks before leaving.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.global.Config;
import com.zalviza.global.XpaiSerivce;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends ServerTest {

	private static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Each fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	@Test
	public void theTabsSwitchAndTheNoticePollerAndTheGpsFixStart() {
		signIn("alice", "secret1");
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9, 116.4));
		MainTabs tabs = Robolectric.buildActivity(MainTabs.class).setup().get();
		assertEquals(XpaiSerivce.class.getName(), shadowOf(tabs).getNextStartedService().getComponent().getClassName());
		// The last known fix is read at start, so 39.9 is already stored before any update.
		assertEquals("39.9", Config.getInstance().getLastGPS("latitude"));
		shadowOf(gps).simulateLocation(fix(31.2, 121.5));
		// Idling the looper delivers the simulated fix to the listener before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("121.5", Config.getInstance().getLastGPS("longitude"));

		// Radios and tags are paired by index; the loop starts away from Home so that every click
		// changes the tab.
		int[] radios = { R.id.radio_button3, R.id.radio_button1, R.id.radio_button4, R.id.radio_button0 };
		String[] tags = { "Square", "UserInfo", "More", "Home" };
		for (int i = 0; i < radios.length; i++) {
			tabs.findViewById(radios[i]).performClick();
			assertEquals(tags[i], tabs.getTabHost().getCurrentTabTag());
		}
	}

	@Test
	public void theLiveButtonOpensThePreviewAndDropsItsBadgeOrShowsTheBlock() {
		signIn("alice", "secret1");
		ActivityController<MainTabs> controller = Robolectric.buildActivity(MainTabs.class).setup();
		MainTabs tabs = controller.get();
		View badge = tabs.findViewById(R.id.main_tabls_prompt1);
		assertTrue(badge.isShown());

		tabs.findViewById(R.id.radio_button2).performClick();
		Intent preview = shadowOf(tabs).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The -1 defaults make a missing extra fail these checks.
		assertEquals(1, preview.getIntExtra("type", -1));
		assertEquals("", preview.getStringExtra("URL"));
		assertEquals(0, preview.getIntExtra("TIMEOUT", -1));
		// The badge is hidden only once the tabs resume after the preview was opened.
		controller.pause().resume();
		assertFalse(badge.isShown());

		Config.getInstance().setIsBlackUser("您的帐号已被限制，暂时不能发布视频和直播");
		tabs.findViewById(R.id.radio_button2).performClick();
		assertEquals("您的帐号已被限制，暂时不能发布视频和直播", ShadowToast.getTextOfLatestToast());
		// A blocked user sees the message as a toast, and no screen is started.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void backOnTheHomeAndSquareTabsAsksBeforeLeaving() {
		signIn("alice", "secret1");
		for (Class<? extends Activity> tab : new Class[] { HomeActivity.class, SquareActivity.class }) {
			Activity activity = Robolectric.buildActivity(tab).setup().get();
			// First Cancel, which keeps the screen, then OK, which finishes it; the check after
			// the loop sees only the OK.
			for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				assertFalse(activity.isFinishing());
				((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
				// Runs the work the button click posted before the next key press.
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(activity.isFinishing());
		}
	}
}
