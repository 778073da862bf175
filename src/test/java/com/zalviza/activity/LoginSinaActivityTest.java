/*
 * Covers the microblog sign-in path and SMS registration. A VIEW intent for the callback URI opens
 * the sign-in screen. That screen registers the account, logs in, posts the store's invite text
 * and opens the tabs. A later start with the session cleared still loads the feed. The
 * registration test waits for the screen to fill in the number to text, then sends.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.weibo.net.Weibo;
import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class LoginSinaActivityTest extends ServerTest {

	@Test
	public void theServicesCallbackRegistersLogsInBindsTheAccountAndOpensTheTabs() {
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("xpai://callBackOauth?oauth_token=t1&oauth_verifier=v1"));
		Context app = RuntimeEnvironment.getApplication();
		// The manifest must route this VIEW intent to the sign-in screen.
		assertEquals(LoginSinaActivity.class.getName(),
				app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);

		// The count before starting marks where new posts begin, so only this test's post is
		// checked.
		int posted = Weibo.getInstance().posts().size();
		LoginSinaActivity screen = Robolectric.buildActivity(LoginSinaActivity.class, callback).setup().get();
		assertEquals(MainTabs.class.getName(), waitForStart(screen));
		String id = app.getSharedPreferences("weibo", 0).getString("user_id", "");
		assertFalse(app.getSharedPreferences("weibo", 0).getString("token", "").isEmpty());
		// The store keys users by the id the screen saved in its "weibo" preferences.
		Store.User user = store.users.get(id);
		// The nick becomes "weibo" followed by the id, and a post is made in the background, hence
		// the wait.
		waitFor(() -> ("weibo" + id).equals(user.nick) && Weibo.getInstance().posts().size() > posted);
		assertEquals(store.inviteText, Weibo.getInstance().posts().get(posted));
		assertEquals(1, store.sessions.size());

		// At the next start the session is gone: the loader logs in again with the saved password.
		store.sessions.clear();
		video(id, "mine");
		ListView feed = (ListView) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.freelook_listview);
		waitFor(() -> Lists.titles(feed).contains("mine"));
	}

	@Test
	public void registeringBySmsTextsTheNumberTheServiceNames() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		RegistrationSinaActivity screen = Robolectric.buildActivity(RegistrationSinaActivity.class).setup().get();
		// The private field cmcc is read by reflection and polled, since the screen fills it in
		// after it starts.
		Field cmcc = RegistrationSinaActivity.class.getDeclaredField("cmcc");
		cmcc.setAccessible(true);
		waitFor(() -> {
			try {
				return "10690000000001".equals(cmcc.get(screen));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		screen.findViewById(com.zalviza.R.id.main_btn).performClick();
		// Accepts the destination from either a multipart or a single send, whichever the screen
		// used.
		assertEquals("10690000000001",
				shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() == null
						? shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()
						: shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
	}
}
