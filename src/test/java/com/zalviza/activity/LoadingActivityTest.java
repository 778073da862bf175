/*
 * Drives the splash screen against the test server and checks where it leads. Each test first sets
 * the GPS provider's state, because location being off brings up a dialog of its own. Some tests
 * then put an update announcement into the store. The tests wait for a dialog or for the next
 * started screen, click a dialog button, and check where the splash goes from there.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

public class LoadingActivityTest extends ServerTest {

	/**
	 * Switches the GPS provider in the shadow LocationManager, which the splash sees when it
	 * starts.
	 */
	private static void gps(boolean on) {
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	private static LoadingActivity splash() {
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	/**
	 * Waits for any dialog to appear, then returns the most recent one.
	 */
	private static AlertDialog waitForDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void withNoUpdateTheSplashOpensTheLogin() {
		gps(true);
		assertEquals(LoginActivity.class.getName(), waitForStart(splash()));
	}

	@Test
	public void anOptionalUpdateIsOfferedAndCancelGoesOnToTheLogin() {
		gps(true);
		// An update named 2.0 with an empty package; false makes it optional, where the forced
		// case below passes true.
		store.announce(2, "2.0", false, new byte[0]);
		LoadingActivity splash = splash();
		AlertDialog dialog = waitForDialog();
		assertEquals("新版本 2.0", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(splash));
	}

	@Test
	public void aForcedUpdateIsAskedForAndOkDownloadsThePackageForTheInstaller() throws Exception {
		gps(true);
		store.announce(2, "2.0", true, "package 2.0".getBytes());
		LoadingActivity splash = splash();
		AlertDialog dialog = waitForDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.system_updata_table),
				shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The app quits once the installer is started: that exit is refused here.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			// The condition never holds, so this wait ends only when the exit throws. The finally
			// block removes the manager so later tests can exit normally.
			waitFor(() -> false);
		} catch (SecurityException exit) {
		} finally {
			System.setSecurityManager(null);
		}
		Intent install = started(splash);
		// The installer intent carries the APK MIME type, and its data path names a file holding
		// exactly the announced bytes.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("package 2.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void aDownloadThatFindsNoServerClosesItsProgressAndGoesOnToTheLogin() {
		gps(true);
		store.announce(2, "2.0", true, "package 2.0".getBytes());
		LoadingActivity splash = splash();
		AlertDialog dialog = waitForDialog();
		// Nothing listens on port 1 of the loopback address, so the download fails right away.
		splash.update.setDownloadurl("http://127.0.0.1:1/app.apk");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(splash));
		assertFalse(splash.pBar.isShowing());
	}

	@Test
	public void withoutANetworkItAsksToOpenTheSettings() {
		gps(true);
		// A null active network is what the splash treats as being offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity"))
				.setActiveNetworkInfo(null);
		splash();
		// The dialog's message is the first child of its custom view.
		TextView message = (TextView) ((android.view.ViewGroup) shadowOf(waitForDialog()).getView()).getChildAt(0);
		assertEquals("网络不可用，是否去设置网络？", message.getText().toString());
	}

	@Test
	public void withLocationOffItAsksOnceThenNeverAgain() {
		gps(false);
		LoadingActivity splash = splash();
		AlertDialog dialog = waitForDialog();
		((CheckBox) shadowOf(dialog).getView().findViewById(R.id.loading_checkbox)).setChecked(true);
		// With "never again" ticked, Cancel carries on to the login and records the choice.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(splash));

		LoadingActivity again = splash();
		assertEquals(LoginActivity.class.getName(), waitForStart(again));
		// The second splash showed no dialog of its own, so the latest dialog is still the first
		// one.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
	}
}
