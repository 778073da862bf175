/*
 * Tests the background service's poll. With one new comment, one friend request and one private
 * letter waiting for alice in the Store, a single poll shows one notification that counts each,
 * and tapping it opens my page. The poll is taken out of the service by reflection and run
 * directly, so the test does not wait for its Timer.
 */
package com.zalviza.global;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalviza.ServerTest;
import com.zalviza.activity.UserInfoActivity;
import com.zalviza.server.Store;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class XpaiSerivceTest extends ServerTest {

	/**
	 * Adds a comment by user to video, timed now, for the poll to find.
	 */
	private static Store.Comment comment(Store.Video video, String user) {
		Store.Comment comment = new Store.Comment();
		comment.user = user;
		comment.text = "好看";
		comment.time = Store.now();
		video.comments.add(comment);
		return comment;
	}

	@Test
	public void aPollShowsWhatCameAndItsTapOpensMyPage() throws Exception {
		signIn("alice", "secret1");
		user("bob", "secret2");
		Store.Video mine = video("alice", "mine");
		comment(mine, "bob");
		Store.Notice request = new Store.Notice();
		request.to = "alice";
		request.sender = "bob";
		// Type 1 is the notice kind that the poll counts as a request.
		request.type = "1";
		store.notices.add(request);
		Store.Letter letter = new Store.Letter();
		letter.from = "bob";
		letter.to = "alice";
		letter.type = "0";
		store.letters.add(letter);

		ServiceController<XpaiSerivce> service = Robolectric.buildService(XpaiSerivce.class).create();
		// The poll the service's Timer makes 10 s after creation, made now instead.
		Field task = XpaiSerivce.class.getDeclaredField("timerTask");
		task.setAccessible(true);
		TimerTask poll = (TimerTask) task.get(service.get());
		// Cancelling keeps the Timer from running the task as well. The run() below still works,
		// since cancel only stops scheduled runs.
		poll.cancel();
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		poll.run();
		waitFor(() -> shadowOf(notices).size() == 1);
		Notification shown = shadowOf(notices).getNotification(0);
		assertEquals("您有1条新评论1条新请求1条新私信", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(UserInfoActivity.class.getName(), tap.getComponent().getClassName());
		service.destroy();
	}
}
