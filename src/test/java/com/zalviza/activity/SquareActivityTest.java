/*
 * Checks the square screen's rows and its invite dialog. invite builds a fresh screen, taps the
 * invite row and picks an item from the latest alert dialog: item 0 invites by SMS and item 1
 * through the weibo sign-in service. The SMS path depends on the shadowed SIM state. The weibo
 * path depends on whether a token and secret are saved in the weibo shared preferences, and its
 * posts are read back from the Weibo instance.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.weibo.net.Weibo;
import com.zalviza.R;
import com.zalviza.ServerTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SquareActivityTest extends ServerTest {

	/**
	 * way is the item index in the invite dialog, which must be the latest dialog shown.
	 */
	private static SquareActivity invite(int way) {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		square.findViewById(R.id.rlInvite).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		return square;
	}

	@Test
	public void theRowsOpenTheirScreens() {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		// rows and screens are parallel arrays, with one started intent consumed per click.
		int[] rows = { R.id.rlSearch, R.id.rlKnowperson, R.id.rlHotxpai, R.id.rlHotcomment, R.id.rlLive, R.id.rlCasual };
		Class<?>[] screens = { SearchFriendActivity.class, KnowPersonActivity.class, HotXpaiActivity.class,
				HotCommentActivity.class, AroundActivity.class, CasualLookActivity.class };
		for (int i = 0; i < rows.length; i++) {
			square.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void inviteBySmsOpensTheContactsWithTheServersTextWhenThereIsASim() {
		signIn("alice", "secret1");
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// With the SIM absent, the invite ends in a toast about the card.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		invite(0);
		assertEquals("请检查您的手机卡", ShadowToast.getTextOfLatestToast());

		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		SquareActivity square = invite(0);
		assertEquals(ShareLinkman.class.getName(), waitForStart(square));
		// The SMS text handed to the contacts screen is the invite text the store holds.
		assertEquals(store.inviteText, started(square).getStringExtra("smstext"));
	}

	@Test
	public void inviteThroughTheSignInServicePostsTheTextOnceSignedInThere() {
		signIn("alice", "secret1");
		SquareActivity square = invite(1);
		// Without a saved token the invite opens the sign-in page at a URL carrying an
		// oauth_token.
		assertEquals(LoginSinaInfoActivity.class.getName(), waitForStart(square));
		assertTrue(started(square).getStringExtra("url").contains("?oauth_token="));

		// With a token and a secret saved under these keys, the next invite posts directly; commit
		// writes synchronously, so the next screen sees them.
		square.getSharedPreferences("weibo", Context.MODE_PRIVATE).edit().putString("token", "t").putString("token_secret", "s").commit();
		// The post count is taken first because the Weibo instance is shared; the new post is the
		// one at that index.
		List<String> posts = Weibo.getInstance().posts();
		invite(1);
		waitFor(() -> Weibo.getInstance().posts().size() > posts.size());
		assertEquals(store.inviteText, Weibo.getInstance().posts().get(posts.size()));
	}
}
