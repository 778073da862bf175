/*
 * Opens the licence, more, edit-info, letters and favourites screens with Robolectric and checks
 * their title bars, buttons and where their rows lead. Two helpers read the screens: title takes
 * the text inside the shared title bar, and shows searches a whole view tree for a text.
 * Navigation is checked by taking each started intent off the activity's shadow. In the more test
 * each click is matched by one read, which keeps the intents and the expected screens in step.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.bean.MyInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The six screens that were missing: each opens with its layout and its rows lead where they should. */
public class NewScreensTest extends ServerTest {

	/**
	 * The title bar is an included layout, so the text view is looked up inside the view with the
	 * freelook_title id rather than from the activity.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.freelook_title).findViewById(R.id.textView))
				.getText().toString();
	}

	/**
	 * Depth-first search for a TextView whose text equals text exactly; it returns on the first
	 * match and false for a view that is neither a TextView nor a group.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void licencePageShowsTheTermsAndGoesBack() {
		LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		assertEquals("服务条款", title(licence));
		// The licence text may sit anywhere under the decor view, so the whole tree is searched.
		assertTrue(shows(licence.getWindow().getDecorView(), licence.getString(R.string.licence)));

		licence.findViewById(R.id.title_bt_left).performClick();
		assertTrue(licence.isFinishing());
	}

	@Test
	public void moreRowsOpenTheSettingsFeedbackAndAbout() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("更多", title(more));

		// rows and screens are parallel arrays: the click on rows[i] must start screens[i].
		int[] rows = { R.id.rlVideo, R.id.rlShare, R.id.rlFeedback, R.id.rlAbout };
		Class<?>[] screens = { VideoSetActivity.class, ShareSetActivity.class,
				FeedbackActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backOnTheMoreTabAsksBeforeLeaving() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

		// onKeyDown returns true to consume back; the screen stays open and shows a confirm dialog
		// instead.
		assertTrue(more.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(more.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a message on the main looper, so the looper
		// is idled before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.isFinishing());
	}

	@Test
	public void editMyInfoOpensBeforeMyInfoHasLoaded() {
		// The myinfo extra is put as null, as when the profile has not loaded yet; the screen must
		// still open, with an empty nick and no gender checked (-1).
		Intent start = new Intent(RuntimeEnvironment.getApplication(), EditMyInfoActivity.class)
				.putExtra("myinfo", (MyInfo) null);
		EditMyInfoActivity edit = Robolectric.buildActivity(EditMyInfoActivity.class, start).setup().get();
		assertEquals("", ((TextView) edit.findViewById(R.id.tvNick_content)).getText().toString());
		assertEquals(-1, ((RadioGroup) edit.findViewById(R.id.rgSex)).getCheckedRadioButtonId());
	}

	@Test
	public void myLettersAndMyFavouritesGoHomeWithResultOk() {
		MyPrivateLetterActivity letters = Robolectric.buildActivity(MyPrivateLetterActivity.class).setup().get();
		assertEquals("我的私信", title(letters));
		// On these two screens the right title button finishes with RESULT_OK.
		letters.findViewById(R.id.title_bt_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(letters).getResultCode());
		assertTrue(letters.isFinishing());

		MyFavoritesActivity favourites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		assertEquals("我的收藏", title(favourites));
		favourites.findViewById(R.id.title_bt_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(favourites).getResultCode());
		assertTrue(favourites.isFinishing());
	}
}
