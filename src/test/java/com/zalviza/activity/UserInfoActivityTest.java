/*
 * Robolectric tests of my page (UserInfoActivity) and its editor (EditMyInfoActivity) against the
 * replacement server's Store. Tests seed Store objects directly, build a screen and wait until its
 * data shows, since screens load in the background. Screens that a click starts are built from
 * their intents. Their results are passed back with receiveResult, as Android would do after they
 * finish.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zalviza.R;
import com.zalviza.server.ReplacementServer;
import com.zalviza.server.Store;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My page and editing my info. */
public class UserInfoActivityTest extends PeopleTest {

	/**
	 * Waits until the nickname reads nick, since the profile arrives asynchronously after setup.
	 */
	private static UserInfoActivity myPage(String nick) {
		UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		waitFor(() -> nick.equals(text(page, R.id.myinfo_nickname)));
		return page;
	}

	@Test
	public void myPageShowsMyProfileThenItsCopyAndItsRowsOpenMyScreens() {
		Store.User me = signIn("alice", "secret1");
		me.introduce = "爱拍视频";
		me.friends.add("bobby");
		me.blacklist.add("carol");
		video("alice", "第一个");
		myPage("alice");
		me.nick = "小爱";
		// This second page is checked without waiting, and it still reads alice after the server's
		// nick changed, so it starts from the copy the first page got.
		UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("alice", text(page, R.id.myinfo_nickname));
		assertEquals("爱拍视频", text(page, R.id.myinfo_introduce));
		assertEquals("1", text(page, R.id.myinfo_videos));
		assertEquals("1", text(page, R.id.myinfo_friends));
		assertEquals("(1)", text(page, R.id.myinfo_blacklist));
		// The right title button reloads from the server, which brings in 小爱.
		page.findViewById(R.id.title_bt_right).performClick();
		waitFor(() -> "小爱".equals(text(page, R.id.myinfo_nickname)));

		// A click on rows[i] must start screens[i].
		int[] rows = { R.id.llVideo, R.id.llFriend, R.id.llPrivate, R.id.llKeep, R.id.rlNotice, R.id.rlBlacklist };
		Class<?>[] screens = { MyXpaiActivity.class, MyfriendActivity.class, MyPrivateLetterActivity.class,
				MyFavoritesActivity.class, NoticeActivity.class, BlacklistActivity.class };
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(page).getComponent().getClassName());
		}
	}

	@Test
	public void myPageOpenedFromAListTakesTheHomeButtonOfItsScreens() {
		signIn("alice", "secret1");
		// Flag false is what VideoInfoActivity sends when the top bar of one's own video is
		// clicked.
		UserInfoActivity page = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("flag", false));
		waitFor(() -> "alice".equals(text(page, R.id.myinfo_nickname)));
		page.findViewById(R.id.llFriend).performClick();
		Intent start = next(page);
		MyfriendActivity friends = open(start);
		friends.findViewById(R.id.title_bt_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
		// The friends screen ended with RESULT_OK, and the page must take that result without
		// failing.
		shadowOf(page).receiveResult(start, Activity.RESULT_OK, null);
	}

	/** Opens the editor of row on edit, types text there and saves it. */
	private static void type(EditMyInfoActivity edit, int row, String text) {
		edit.findViewById(row).performClick();
		Intent start = next(edit);
		Activity editor = open(start);
		((EditText) editor.findViewById(R.id.etContent)).setText(text);
		editor.findViewById(R.id.title_bt_right).performClick();
		// Passes on the editor's code and data, so the edit screen takes the typed text as it
		// would after a real finish.
		shadowOf(edit).receiveResult(start, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void myNickIntroGenderAndPortraitAreSavedOnTheServerAndShownOnMyPage() {
		Store.User me = signIn("alice", "secret1");
		UserInfoActivity page = myPage("alice");
		page.findViewById(R.id.bnEdit).performClick();
		Intent start = next(page);
		EditMyInfoActivity edit = open(start);
		type(edit, R.id.rlNick, "小爱");
		type(edit, R.id.rlIntro, "爱看视频");
		((RadioGroup) edit.findViewById(R.id.rgSex)).check(R.id.rbrgFemale);

		store.sessions.clear(); // the session runs out: the uploader logs in again by itself
		edit.findViewById(R.id.llUploadPortrait).performClick();
		// Item 0 of the portrait dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = next(edit);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The bitmap comes back under the data extra, which is the thumbnail form of an
		// image-capture result.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The upload must equal the photo as a PNG at quality 100. Stripping the FILES prefix from
		// headImage gives its key in store.files.
		assertArrayEquals(png.toByteArray(), store.files.get(me.headImage.substring(ReplacementServer.FILES.length())));

		edit.findViewById(R.id.title_bt_right).performClick();
		waitFor(edit::isFinishing);
		assertEquals("爱看视频", me.introduce);
		// Gender 1 comes from the female radio button.
		assertEquals("1", me.gender);
		shadowOf(page).receiveResult(start, shadowOf(edit).getResultCode(), null);
		waitFor(() -> "小爱".equals(text(page, R.id.myinfo_nickname)));
		assertEquals("爱看视频", text(page, R.id.myinfo_introduce));
	}
}
