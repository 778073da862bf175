/*
 * Sends free-text feedback through AsyncLoader and shows the server's reply. onCreate sets up the
 * title bar and attaches the watcher, and it opens the keyboard after one second. Each edit posts
 * a COUNTWORD message, and the handler turns it into the remaining-of-140 prompt using
 * StringUitls.count. A send click checks for non-blank text and starts the request, and the
 * handler's FEEDBACK case reports the outcome and closes the screen.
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
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.StringUitls;

import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "FeedbackActivity";
	private View title;
	private Button title_left;
	private Button title_right;
	private TextView prompt;
	private EditText etFeedback;
	/**
	 * Shared between watcher and handler: the watcher writes the count into it and sends it, and
	 * the handler stores each received bundle back here.
	 */
	private Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_right.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setText("发送");

		TextView textView = (TextView) title.findViewById(R.id.textView);
		textView.setText("意见反馈");

		prompt = (TextView) findViewById(R.id.tv_text_limit);
		etFeedback = (EditText) findViewById(R.id.feedback_edit);
		etFeedback.addTextChangedListener(watcher);

		// After one second the timer thread toggles the soft keyboard so it opens without a tap.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etFeedback
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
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
		// Hides the keyboard from the focused view's window before the activity is destroyed.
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
			EditText etFeedback = (EditText) findViewById(R.id.feedback_edit);
			// Blank input is rejected after trimming, and it is this trimmed text that goes into
			// the request.
			String Feedback = etFeedback.getText().toString().trim();
			if (Feedback == null || "".equals(Feedback)) {
				Toast.makeText(this, "反馈内容不能为空!", Toast.LENGTH_LONG).show();
			} else {
				// Only the feedback text goes into the URL, with no session or device values.
				String url = InterfaceAddress.setFeedback(Feedback);
				// Zero-padded to "064"; the reply comes back under the same code.
				String type = String.format("%03d", MsgConst.FEEDBACK);
				// The send button stays enabled, so each tap with text starts another request.
				new AsyncLoader(handler).execute(new String[] {type,
						url});
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MsgConst.FEEDBACK:
				ReturnValue rv = (ReturnValue) msg.obj;
				Log.i(TAG, rv.getValue() + "");
				// Success needs a non-null reply with value "0"; any other reply shows the failure
				// toast, and the activity finishes in both cases.
				if (rv != null && "0".equals(rv.getValue())) {
					Toast.makeText(FeedbackActivity.this, "反馈成功!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FeedbackActivity.this, "失败,请重新提交!!",
							Toast.LENGTH_LONG).show();
				}
				finish();
				break;
			case MsgConst.COUNTWORD:
				bundle = msg.getData();
				// Example: a count of 140 shows 0, and a count of 30 shows 110.
				prompt.setText(String.valueOf(140 - bundle.getInt("byte")));
				break;
				
			case MsgConst.TIMEOUT:
				// Shows a toast only and leaves the screen open for another try.
				Toast.makeText(FeedbackActivity.this, getString(R.string.timeout),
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
			// Each edit posts COUNTWORD so the handler refreshes the remaining count.
			Message msg = new Message();

			// Guards the shared field in case the handler has stored a null bundle into it.
			if (bundle == null) {
				bundle = new Bundle();
			}
			// Measures the whole current text each time rather than using the change arguments.
			int StringLength = StringUitls.count(etFeedback.getText().toString());
			bundle.putInt("byte", StringLength);
			msg.setData(bundle);
			msg.what = MsgConst.COUNTWORD;
			handler.sendMessage(msg);
			Log.i(TAG, "onTextChanged run!");
		}
	};
}
