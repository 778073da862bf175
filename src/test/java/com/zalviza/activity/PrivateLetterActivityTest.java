/*
 * Exercises private letters through the app's screens. PeopleTest registers and logs in the users,
 * send types and sends a letter, and the stored letters are checked field by field. The
 * conversation test sends a letter, logs in as the receiver and answers from the list. It then
 * replays the list screen's lifecycle so the list reloads, and opens one conversation through a
 * clickable span. open starts the screen that the intent from next names, so each step follows the
 * navigation the app chose.
 */
package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Private letters: writing one, my conversations, one conversation and answering. */
public class PrivateLetterActivityTest extends PeopleTest {

	/** Types text on a letter screen and sends it; waits until it has gone. */
	private static void send(Activity letter, String text) {
		((EditText) letter.findViewById(R.id.privateetter_edit)).setText(text);
		// The right title button sends; waiting on isFinishing lets the send complete before the
		// toast is read.
		letter.findViewById(R.id.title_bt_right).performClick();
		waitFor(letter::isFinishing);
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLetterIsWrittenFromAUsersPage() {
		register("bobby");
		register("alice");
		UserDataActivity page = userPage("bobby");
		page.findViewById(R.id.userdata_privateetter).performClick();
		PrivateLetterActivity letter = open(next(page));
		// Sending with the box empty is refused with a toast.
		letter.findViewById(R.id.title_bt_right).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) letter.findViewById(R.id.privateetter_edit)).setText("你好, bobby");
		// The limit label updates after the text changes, so it is awaited rather than read at
		// once.
		waitFor(() -> "134".equals(text(letter, R.id.tv_text_limit)));
		send(letter, "你好, bobby");
		Store.Letter sent = store.letters.get(0);
		// Sender, receiver, type and text are joined in one string for a single check; a new
		// letter has type 0.
		assertEquals("alice bobby 0 你好, bobby", sent.from + " " + sent.to + " " + sent.type + " " + sent.text);
	}

	@Test
	public void myLettersListAConversationPerUserWhichIsAnsweredAndOpened() {
		register("bobby");
		register("alice");
		send(open(new Intent(RuntimeEnvironment.getApplication(), PrivateLetterActivity.class)
				.putExtra("userid", "bobby")), "你好");
		// As bobby, the list shows one conversation per other user, with its latest text and the
		// number of letters in it.
		login("bobby");
		ActivityController<MyPrivateLetterActivity> mine = Robolectric.buildActivity(MyPrivateLetterActivity.class).setup();
		ListView list = list(mine.get(), R.id.myprivateletter_listview);
		View row = row(list, 0);
		assertEquals("alice", text(row, R.id.item_v_nickname));
		assertTrue(text(row, R.id.item_v_text1).endsWith("alice 对我说：\n你好"));
		assertEquals("共有1条对话", text(row, R.id.item_v_text2));

		row.findViewById(R.id.item_v_reply).performClick();
		// The row's reply button opens a letter screen; the stored reply has type 1 and its
		// replySeq is the first letter's seq.
		send(open(next(mine.get())), "收到");
		Store.Letter reply = store.letters.get(1);
		assertEquals("bobby alice 1 " + store.letters.get(0).seq, reply.from + " " + reply.to + " " + reply.type + " " + reply.replySeq);

		// Replaying the lifecycle makes the list reload; the wait covers the reload, since the
		// adapter may still hold the old rows.
		mine.pause().stop().restart().start().resume();
		waitFor(() -> list.getAdapter().getCount() == 2 && text(row(list, 0), R.id.item_v_text2).equals("共有2条对话"));
		// The count text carries a ClickableSpan, and calling its onClick directly opens that
		// conversation.
		TextView link = (TextView) row(list, 0).findViewById(R.id.item_v_text2);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		MyPrivateDialogActivity dialog = open(next(mine.get()));
		ListView letters = list(dialog, R.id.myprivatedialog_listview);
		// In a conversation the newest letter comes first; my own letter has no reply button and
		// the other user's has one.
		assertTrue(text(row(letters, 0), R.id.item_v_text2).matches("我对alice说\\(.*\\)\n收到"));
		assertEquals(View.GONE, row(letters, 0).findViewById(R.id.item_v_reply).getVisibility());
		assertTrue(text(row(letters, 1), R.id.item_v_text2).matches("alice对我说\\(.*\\)\n你好"));
		assertEquals(View.VISIBLE, row(letters, 1).findViewById(R.id.item_v_reply).getVisibility());
	}
}
