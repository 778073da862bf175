/*
 * Fills the registration form with register and checks what each input does. A new name makes an
 * account and one session in the store and moves to MainTabs. A taken name shows the server's
 * message as the only toast. A short or mismatched password is refused with a toast from the app's
 * strings and leaves the store without users. The last test reaches the licence screen through the
 * clickable span in the licence text.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationActivityTest extends ServerTest {

	/**
	 * Clicks OK and returns at once, so tests that expect a server answer wait for it themselves.
	 */
	private static RegistrationActivity register(String name, String password, String again) {
		RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.editUserName)).setText(name);
		((EditText) screen.findViewById(R.id.editPassword)).setText(password);
		((EditText) screen.findViewById(R.id.editRePassword)).setText(again);
		screen.findViewById(R.id.btnok).performClick();
		return screen;
	}

	@Test
	public void aNewAccountIsMadeOnTheServerAndLoggedInWith() {
		RegistrationActivity screen = register("carol@example.com", "Quartz#88", "Quartz#88");
		// Success signs in with the new account: the password is stored as typed and one session
		// exists.
		assertEquals(MainTabs.class.getName(), waitForStart(screen));
		assertEquals("Quartz#88", store.users.get("carol@example.com").password);
		assertEquals(1, store.sessions.size());
	}

	@Test
	public void aTakenNameShowsTheServersAnswerAndNothingElse() {
		user("carol@example.com", "secret3");
		register("carol@example.com", "other99", "other99");
		// Waiting for the first toast and then requiring a count of exactly 1 shows nothing else
		// was toasted.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("该帐号已被注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShortOrMismatchedPasswordIsRefused() {
		// Five characters fail the length check, while six pass it and then fail on the mismatch;
		// neither attempt leaves a user in the store.
		register("dave@example.com", "12345", "12345");
		assertEquals(string(R.string.enter_password), ShadowToast.getTextOfLatestToast());
		register("dave@example.com", "123456", "654321");
		assertEquals(string(R.string.enter_password_Consistent), ShadowToast.getTextOfLatestToast());
		assertTrue(store.users.isEmpty());
	}

	@Test
	public void theLicenceLinkOpensTheLicence() {
		RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		TextView link = (TextView) screen.findViewById(R.id.viewLicence);
		Spanned text = (Spanned) link.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		assertEquals(LicenseActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Resolves a string resource through the application, giving the same text the screen toasts.
	 */
	private static String string(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
