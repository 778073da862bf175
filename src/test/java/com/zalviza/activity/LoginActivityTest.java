/*
 * Tests the login screen against the test server: typed credentials, the remembered account, the
 * loader logging in again, the rows shown before login, and logging out. The helpers fill in and
 * submit the form, or open the user's page and the Home feed together. Tests then wait on toasts,
 * started screens or the store's sessions.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.bean.ReturnValue;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LoginActivityTest extends ServerTest {

	/**
	 * Returns as soon as the button is clicked; callers do the waiting.
	 */
	private static LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_useraccount)).setText(name);
		((EditText) login.findViewById(R.id.login_userpwd)).setText(password);
		login.findViewById(R.id.login_loginbtn).performClick();
		return login;
	}

	@Test
	public void anAccountTheServerKnowsLogsInAndIsRememberedForTheNextStart() {
		user("alice", "secret1");
		assertEquals(MainTabs.class.getName(), waitForStart(login("alice", "secret1")));
		// A successful login leaves exactly one session in the store.
		assertEquals(1, store.sessions.size());

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh login screen skips the form and starts the tabs at once, because the account was
		// remembered.
		assertEquals(MainTabs.class.getName(), started(next).getComponent().getClassName());
		assertEquals("alice", Config.getInstance().getUserName());
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorAndAnEmptyFieldIsRefused() {
		user("alice", "secret1");
		LoginActivity login = login("alice", "wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(login));

		// The empty password is refused before any request. The toast is checked without waiting,
		// and the store still holds no session.
		login("alice", "");
		assertEquals("帐号或密码不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(store.sessions.isEmpty());
	}

	@Test
	public void theLoaderLogsInAgainWhenTheServerSaysTheSessionIsGone() {
		signIn("bob", "secret2");
		// The one-element array lets the anonymous handler store the reply where the test can read
		// it.
		final Message[] reply = new Message[1];
		new AsyncLoader(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because Android recycles a Message once handleMessage
				// returns.
				reply[0] = Message.obtain(msg);
			}
		}).execute("057", InterfaceAddress.getInviteInfo("0"));
		waitFor(() -> reply[0] != null);
		// The reply's what is 57, matching the "057" tag passed to execute.
		assertEquals(57, reply[0].what);
		assertEquals(store.inviteText, ((ReturnValue) reply[0].obj).getText());
		assertFalse(Config.getInstance().getSessionID().isEmpty());
	}

	@Test
	public void theRowsBeforeLoginOpenTheBrowsingScreensAndTheSignInService() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		int[] rows = { R.id.rlItem1, R.id.rlItem2, R.id.rlItem3 };
		Class<?>[] screens = { PreHotXpaiActivity.class, PreHotCommentActivity.class, PreCasualLookActivity.class };
		// Rows and screens are paired by index. getNextStartedActivity consumes each intent, so
		// every check sees only its own click.
		for (int i = 0; i < rows.length; i++) {
			login.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		}
		login.findViewById(R.id.rlItem4).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 starts a screen whose url extra carries an oauth_token query.
		shadowOf(choice).clickOnItem(1);
		assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("url").contains("?oauth_token="));
		shadowOf(choice).clickOnItem(0);
		assertEquals(RegistrationSinaActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens my page and Home, and waits for them to show nick and title. */
	private static void myPageAndHome(String nick, String title) {
		// Both screens are created before the wait, so their loads run side by side.
		UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		ListView feed = (ListView) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.freelook_listview);
		// The feed must hold exactly this one title, so the earlier user's videos would fail the
		// check.
		waitFor(() -> nick.equals(PeopleTest.text(page, R.id.myinfo_nickname))
				&& Lists.titles(feed).equals(Arrays.asList(title)));
	}

	@Test
	public void loggingOutOnTheMoreTabMakesTheLoginScreenAskAgainAndDropsTheUsersCopies() {
		signIn("erin", "secret5");
		video("erin", "erin's");
		myPageAndHome("erin", "erin's");
		MainTabs tabs = Robolectric.buildActivity(MainTabs.class).setup().get();
		((RadioButton) tabs.findViewById(R.id.radio_button4)).setChecked(true);
		assertEquals("More", tabs.getTabHost().getCurrentTabTag());
		// Robolectric's TabHost makes no tab content, so the More tab is started as MainTabs would.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rlLogout).performClick();
		// Logging out returns to the login screen and finishes the More screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertTrue(more.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// After logging out nothing starts on its own, and the form is shown again.
		assertEquals(null, started(login));
		assertTrue(login.findViewById(R.id.login_loginbtn).isShown());

		signIn("frank", "secret6");
		video("frank", "frank's");
		// The second user's nick and feed replace the first user's, so no copy of erin's data is
		// left.
		myPageAndHome("frank", "frank's");
	}
}
