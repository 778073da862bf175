/*
 * Robolectric tests of the video details screen (VideoInfoActivity) and of the screens it opens
 * for reporting, commenting, the comment list, playing and sharing. Each test seeds the
 * replacement server's Store with users and videos, opens the details from the video's row as a
 * list would pass it, clicks, and then checks both the screen and the Store. Work that goes to the
 * server is awaited with waitFor or waitForStart, and a started screen is built from its intent by
 * next so its own lifecycle runs. Sharing also needs a contacts provider and an SMS service, which
 * the nested Phones and SmsService supply.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.weibo.net.Weibo;
import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.server.Rows;
import com.zalviza.server.Store;
import com.zalviza.tools.JsonTool;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

public class VideoInfoActivityTest extends ServerTest {

	/** The details of video as a list hands them over. */
	static VideoInfoActivity open(Store.Video video) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class);
		// Rows.video gives the server's JSON row for the video. Parsing it in a one-element array
		// with JsonTool.ParseIndex turns it into the extra that the details screen reads.
		intent.putExtra("video", JsonTool.ParseIndex(new JSONArray().put(Rows.video(video)).toString()).get(0));
		return Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().get();
	}

	/** The screen that from started last, created from the intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once when the click started some other screen. Only then is the screen built
		// with setup, so create, start and resume all run.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void waitForToast(String text) {
		// Waits until the latest toast reads text, for toasts that follow a server call.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheVideoWithItsOwnersButtonsAndOpensTheOwnersPage() throws Exception {
		signIn("bob", "pw");
		user("alice", "pw").nick = "爱丽丝";
		VideoInfoActivity info = open(video("alice", "海边"));
		assertEquals("爱丽丝", text(info, R.id.user_v_nickname));
		// Alice's gender is never set in this test, and the male icon is expected for her.
		assertEquals(R.drawable.icon_male, shadowOf(info.findViewById(R.id.user_v_gender).getBackground()).getCreatedFromResId());
		assertEquals("海边", text(info, R.id.video_v_synopsis));
		assertEquals("01:05", text(info, R.id.item_v_time));
		assertEquals("评论(0)", text(info, R.id.video_comments));
		// A viewer who does not own the video sees report and collect, and never the owner's set
		// and delete buttons.
		assertTrue(info.findViewById(R.id.user_v_report).isShown() && info.findViewById(R.id.user_v_collect).isShown());
		assertFalse(info.findViewById(R.id.user_v_set).isShown() || info.findViewById(R.id.user_v_del).isShown());
		info.findViewById(R.id.user_v_topbar).performClick();
		Intent owner = shadowOf(info).getNextStartedActivity();
		assertEquals(UserDataActivity.class.getName(), owner.getComponent().getClassName());
		assertEquals("alice", owner.getStringExtra("userid"));

		// Bob's own video flips the buttons. Its top bar leads to his own page with flag false,
		// not to UserDataActivity.
		VideoInfoActivity mine = open(video("bob", "我的"));
		assertTrue(mine.findViewById(R.id.user_v_set).isShown() && mine.findViewById(R.id.user_v_del).isShown());
		assertFalse(mine.findViewById(R.id.user_v_report).isShown() || mine.findViewById(R.id.user_v_collect).isShown());
		mine.findViewById(R.id.user_v_topbar).performClick();
		Intent me = shadowOf(mine).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), me.getComponent().getClassName());
		assertFalse(me.getBooleanExtra("flag", true));
	}

	@Test
	public void addsToAndRemovesFromMyFavourites() throws Exception {
		Store.User bob = signIn("bob", "pw");
		user("alice", "pw");
		Store.Video video = video("alice", "海边");
		VideoInfoActivity info = open(video);
		info.findViewById(R.id.user_v_collect).performClick();
		waitForToast("已收藏");
		// The button's text flips with each answer: 取消收藏 after adding and 收藏 after removing, while
		// bob.favorites gains and then loses the urlCode.
		assertEquals("取消收藏", text(info, R.id.user_v_collect));
		assertEquals(video.urlCode, bob.favorites.get(0));
		info.findViewById(R.id.user_v_collect).performClick();
		waitForToast("已取消");
		assertEquals("收藏", text(info, R.id.user_v_collect));
		assertTrue(bob.favorites.isEmpty());
	}

	@Test
	public void theOwnerMakesAVideoPrivateWhichThenCannotBeShared() throws Exception {
		signIn("alice", "pw");
		Store.Video video = video("alice", "海边");
		VideoInfoActivity info = open(video);
		info.findViewById(R.id.user_v_set).performClick();
		// Item 2 of the settings dialog sets the right to 2, which the share below then refuses.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitForToast("设置成功");
		assertEquals("2", video.right);
		info.findViewById(R.id.user_v_share).performClick();
		// This is read without waiting, so the refusal toast is shown during the click itself.
		assertEquals("非公开视频不能分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOwnerDeletesAVideoAndAScreenStillShowingItIsToldItIsGone() throws Exception {
		signIn("alice", "pw");
		Store.Video video = video("alice", "海边");
		VideoInfoActivity info = open(video);
		// A second screen on the same video, opened before the delete, stands for a stale view.
		VideoInfoActivity stale = open(video);
		info.findViewById(R.id.user_v_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(info::isFinishing);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertNull(store.video(video.urlCode));
		// Deleting removes both the Store entry and the video's .3gp file.
		assertFalse(store.files.containsKey(video.urlCode + ".3gp"));

		stale.findViewById(R.id.user_v_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(stale::isFinishing);
		// The stale screen's delete reaches a server that no longer has the video. The screen
		// still finishes, but with this message.
		assertEquals("视频已不存在,请刷新!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportReachesTheServerAndOnlyThenSaysItSucceeded() throws Exception {
		signIn("bob", "pw");
		user("alice", "pw");
		Store.Video gone = video("alice", "已删");
		VideoInfoActivity info = open(gone);
		// The video is removed from the Store after the screen opened, so the report that follows
		// cannot be accepted.
		store.videos.remove(gone);
		info.findViewById(R.id.user_v_report).performClick();
		ReportActivity report = next(info, ReportActivity.class);
		report.findViewById(R.id.title_bt_right).performClick();
		waitFor(report::isFinishing);
		// No toast at all, because the success message is only for a report the server took.
		assertNull(ShadowToast.getTextOfLatestToast());

		Store.Video video = video("alice", "海边");
		info = open(video);
		info.findViewById(R.id.user_v_report).performClick();
		report = next(info, ReportActivity.class);
		((EditText) report.findViewById(R.id.report_edit)).setText("广告");
		report.findViewById(R.id.title_bt_right).performClick();
		waitFor(report::isFinishing);
		assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
		// The server files a report as the video's urlCode, the reporter's name and the text.
		assertEquals(video.urlCode + " bob: 广告", store.reports.get(0));
	}

	@Test
	public void aCommentIsCountedAgainst140AndPostedButNotWhenEmpty() throws Exception {
		signIn("bob", "pw");
		user("alice", "pw");
		Store.Video video = video("alice", "海边");
		VideoInfoActivity info = open(video);
		info.findViewById(R.id.user_v_comments).performClick();
		CommentActivity comment = next(info, CommentActivity.class);
		EditText edit = (EditText) comment.findViewById(R.id.comment_edit);
		// Spaces alone count as empty, and the refusal shows at once.
		edit.setText("  ");
		comment.findViewById(R.id.title_bt_right).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		edit.setText("好看ab");
		// Two Chinese characters and two ASCII letters leave 137 of 140, not 136, so the counter
		// does not count every character as one.
		waitFor(() -> "137".equals(text(comment, R.id.tv_text_limit)));
		comment.findViewById(R.id.title_bt_right).performClick();
		waitFor(comment::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("好看ab", video.comments.get(0).text);
		assertEquals("bob", video.comments.get(0).user);
	}

	@Test
	public void theCommentsPageOnAndEachRowOpensItsOwnCommenter() throws Exception {
		signIn("bob", "pw");
		user("alice", "pw");
		Store.Video video = video("alice", "海边");
		// Twelve comments in this order: ten numbered ones, dave as the eleventh, and a last one
		// with an empty user, which shows as a guest below.
		for (String name : new String[] { "c0", "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "dave", "" }) {
			Store.Comment comment = new Store.Comment();
			comment.user = name;
			comment.text = "不错";
			comment.time = Store.now();
			video.comments.add(comment);
		}
		VideoInfoActivity info = open(video);
		info.findViewById(R.id.video_comments).performClick();
		ViewCommentsActivity comments = next(info, ViewCommentsActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.viewcomment_list);
		// With twelve comments the first page lists 11 rows, and clicking row 10 grows the list to
		// 13. So row 10, and later row 12, is a load-more row, first after ten comments and then
		// after all twelve.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 11);
		list.performItemClick(null, 10, 10);
		waitFor(() -> list.getCount() == 13);
		list.performItemClick(null, 10, 10);
		// After loading, row 10 is the eleventh comment, dave, and it opens his page by userid.
		assertEquals("dave", shadowOf(comments).getNextStartedActivity().getStringExtra("userid"));
		list.performItemClick(null, 11, 11);
		assertEquals("此用户为游客", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 12, 12);
		// The load-more row at the end finds nothing left and says so.
		waitForToast(comments.getString(R.string.numore_data));
		list.performItemClick(null, 1, 1);
		assertEquals("c1", shadowOf(comments).getNextStartedActivity().getStringExtra("userid"));
	}

	@Test
	public void playingCountsAViewAndHandsTheServersAddressToThePlayer() throws Exception {
		signIn("bob", "pw");
		user("alice", "pw");
		Store.Video video = video("alice", "海边");
		VideoInfoActivity info = open(video);
		info.findViewById(R.id.user_v_vidoeimg).performClick();
		waitForStart(info);
		Intent player = shadowOf(info).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		// The playlist's first entry is the server's address of the video file, video.path.
		assertEquals(video.path, player.getStringArrayListExtra("playlist").get(0));
		// One play counts one view on the server.
		assertEquals(1, video.views);
	}

	/** The phone's contacts, as Contacts.Phones gives them. */
	public static class Phones extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Two fixed contacts under name and number columns. Queries ignore their arguments,
			// and the other methods change nothing.
			MatrixCursor cursor = new MatrixCursor(new String[] { "name", "number" });
			// The first row is the contact ticked below and expected as the SMS destination.
			cursor.addRow(new Object[] { "王五", "13800000001" });
			cursor.addRow(new Object[] { "赵六", "13800000002" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's SMS service, which SmsManager.divideMessage asks for the subscription. */
	public static class SmsService {
		public IBinder asBinder() {
			// Returns a fresh binder on each call. createDelegatingProxy forwards ISms calls to
			// the same-named methods of this object.
			return new Binder();
		}
	}

	@Test
	public void sharingBySmsSendsTheServersTextToTheTickedContacts() throws Exception {
		// Registers Phones under the contacts authority, where the share screen reads the phone's
		// contacts.
		Robolectric.setupContentProvider(Phones.class, "contacts");
		// Under the isms name SmsManager finds a service to ask, so dividing and sending the
		// message can run in the test.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new SmsService()));
		signIn("bob", "pw");
		user("alice", "pw");
		Store.Video video = video("alice", "海边");
		VideoInfoActivity info = open(video);
		info.findViewById(R.id.user_v_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForStart(info);
		ShareLinkman share = next(info, ShareLinkman.class);
		ListView list = (ListView) share.findViewById(R.id.share_listview);
		// Creates the row views, so getChildAt(0) has a view to read and click.
		shadowOf(list).populateItems();
		View first = list.getChildAt(0);
		assertEquals("王五", ((TextView) first.findViewById(R.id.item_share_linkman)).getText().toString());
		list.performItemClick(first, 0, 0);
		share.findViewById(R.id.share_btn).performClick();
		assertEquals("发送完成", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		// The last message went to the ticked contact, so none went to the one after it.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000001", sms.getDestinationAddress());
		// The message is the title in 《》, then a space, then the video's address.
		assertEquals("《海边》 " + video.path, sms.getText());
	}

	@Test
	public void sharingToTheSignInServicePostsWithABoundAccountAndOtherwiseAsksToBindOne() throws Exception {
		signIn("bob", "pw");
		user("alice", "pw");
		Store.Video video = video("alice", "海边");
		VideoInfoActivity info = open(video);
		info.findViewById(R.id.user_v_share).performClick();
		// Item 1 is the sign-in service. With no token saved, it starts LoginSinaInfoActivity on
		// an address that carries oauth_token.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitForStart(info);
		Intent bind = shadowOf(info).getNextStartedActivity();
		assertEquals(LoginSinaInfoActivity.class.getName(), bind.getComponent().getClassName());
		assertTrue(bind.getStringExtra("url").contains("?oauth_token="));

		// A token and secret saved under weibo count as a bound account.
		RuntimeEnvironment.getApplication().getSharedPreferences("weibo", Context.MODE_PRIVATE).edit()
				.putString("token", "t1").putString("token_secret", "s1").commit();
		// Weibo.getInstance() is a single object for the whole JVM and keeps posts from earlier
		// tests, so only the posts after this count are checked.
		int posted = Weibo.getInstance().posts().size();
		info.findViewById(R.id.user_v_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> Weibo.getInstance().posts().size() > posted);
		assertEquals("《海边》 " + video.path, Weibo.getInstance().posts().get(posted));
	}
}
