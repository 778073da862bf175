/*
 * Lets the user write a comment on the VideoInfo passed in the "video" extra and sends it through
 * AsyncLoader, which answers the handler with a message code. onCreate sets up the shared title
 * bar and attaches the watcher. It also opens the keyboard after a delay. Each edit goes from the
 * watcher to the handler to the prompt, which shows how many of 140 units remain. A send click
 * checks the text, starts the request and disables the send button, and the handler's COMMENT case
 * reports the outcome and finishes the activity.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.bean.ReturnValue;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.StringUitls;

import java.util.Timer;
import java.util.TimerTask;

public class CommentActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "CommentActivity";
	private View title;
	private Button title_left;
	private Button title_right;
	private TextView prompt;
	private EditText etComment;
	/**
	 * Read from the intent in onCreate and used only to build the comment URL, so the activity
	 * must be started with a "video" extra.
	 */
	private VideoInfo video;
	/**
	 * Shared between watcher and handler: the watcher fills it and attaches it to each COUNTWORD
	 * message, and the handler stores the received data back here.
	 */
	private Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Starts the analytics session for this screen; MobclickAgent.onPause in onPause is its
		// counterpart.
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_right.setOnClickListener(this);
		title_right.setText(getString(R.string.send));

		TextView textView = (TextView) title.findViewById(R.id.textView);
		textView.setText(getString(R.string.comment));
		video = (VideoInfo) getIntent().getExtras().get("video");

		prompt = (TextView) findViewById(R.id.tv_text_limit);
		etComment = (EditText) findViewById(R.id.comment_edit);
		etComment.addTextChangedListener(watcher);

		// One second after creation the timer thread toggles the soft keyboard, so it opens
		// without a tap once the edit box is on screen.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard from the focused view's window before the activity goes away.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			EditText etComment = (EditText) findViewById(R.id.comment_edit);
			// The empty check uses the trimmed text, so blanks alone send nothing, but the request
			// below carries the untrimmed text.
			String Comment = etComment.getText().toString().trim();
			if (Comment == null || "".equals(Comment)) {
				Toast.makeText(this, "评论内容不能为空!", Toast.LENGTH_LONG).show();
			} else {
				// The URL carries the session ID and IMEI from Config, plus the video's url code
				// and nick name and the comment text.
				String url = InterfaceAddress.setComment(Config
						.getInstance().getSessionID(), video.getUrl_code(), video
						.getNick_name(), etComment.getText().toString(), Config
						.getInstance().getIMEI());
				// Zero-padded to "010"; the reply comes back under the same code.
				String type = String.format("%03d", MsgConst.COMMENT);
				new AsyncLoader(handler).execute(new String[] {type,
						url});
				// Kept disabled while the request is pending, so a second tap cannot send the same
				// comment again.
				title_right.setEnabled(false);
				Toast.makeText(CommentActivity.this, "正在发送!", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * COMMENT is the send result, COUNTWORD the length update posted by the watcher, and TIMEOUT
	 * the timeout.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MsgConst.COMMENT:
				ReturnValue rv = (ReturnValue) msg.obj;
				Log.i(TAG, (rv == null ? null : rv.getValue()) + "");
				// Only a non-null reply whose value is "0" counts as success; a null reply or any
				// other value shows the failure text, and both paths finish the activity.
				if (rv != null && "0".equals(rv.getValue())) {
					Toast.makeText(CommentActivity.this,
							CommentActivity.this.getString(R.string.comment_success),
							Toast.LENGTH_LONG).show();
				} else {
					title_right.setEnabled(true);
					Toast.makeText(CommentActivity.this,
							CommentActivity.this.getString(R.string.comment_failure),
							Toast.LENGTH_LONG).show();
				}
				finish();
				break;
			case MsgConst.COUNTWORD:
				bundle = msg.getData();
				// Example: if StringUitls.count returns 25 for the text, the prompt shows 115;
				// above 140 the shown number goes negative, since nothing here limits it.
				prompt.setText(String.valueOf(140 - bundle.getInt("byte")));
				break;
			// Shows a toast only; the activity stays open.
			case MsgConst.TIMEOUT:
				Toast.makeText(CommentActivity.this, getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each edit posts COUNTWORD to the handler instead of setting the prompt here.
			Message msg = new Message();

			// The handler replaces bundle with msg.getData(), so this guards against the field
			// being null before it is reused.
			if (bundle == null) {
				bundle = new Bundle();
			}
			// Counts the whole current text with StringUitls.count and does not use the start,
			// before and count arguments.
			int StringLength = StringUitls.count(etComment.getText().toString());
			bundle.putInt("byte", StringLength);
			msg.setData(bundle);
			msg.what = MsgConst.COUNTWORD;
			handler.sendMessage(msg);
			Log.i(TAG, "onTextChanged run!");
		}
	};
}
