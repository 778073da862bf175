/*
 * Lets the user write and send a reply to a private message. onCreate requires "userid" and
 * "replyid" extras in the launching intent and opens the soft keyboard after one second. Each text
 * change sends a COUNTWORD message to the handler, which updates the remaining-character prompt.
 * The send button posts the trimmed text through AsyncLoader, and the PRIVATELETTER result shows a
 * toast and closes the screen.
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
import android.view.View.OnClickListener;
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
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.StringUitls;

import java.util.Timer;
import java.util.TimerTask;


public class ReplyPrivateLetterActivity extends Activity implements OnClickListener{

	public static final String TAG = "PrivateLetterActivity";

	private View title;
	private Button title_left,title_right;
	private EditText privateetter = null;
	private TextView prompt;
	private EditText etLetter;
	
	/**
	 * Shared by the watcher and the handler: the watcher fills it and the handler replaces it with
	 * the bundle of the message it receives.
	 */
	private Bundle bundle = new Bundle();
	
	private String userid,replyid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privateetter);
		
		title = findViewById(R.id.freelook_title);
		((TextView)title.findViewById(R.id.textView)).setText("回复私信");
		title_left = (Button)title.findViewById(R.id.title_bt_left);
		title_right = (Button)title.findViewById(R.id.title_bt_right);
		privateetter=(EditText)findViewById(R.id.privateetter_edit);
		
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setText("发送");
		
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		
		prompt = (TextView) findViewById(R.id.tv_text_limit);
		// This is the same view as privateetter, found again under a second name.
		etLetter = (EditText) findViewById(R.id.privateetter_edit);

		etLetter.addTextChangedListener(watcher);
			
		// The one-second delay lets the layout attach before the keyboard is toggled; the task
		// runs on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etLetter.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 1000);
		
		// If the intent has no extras, getExtras returns null and this line throws.
		Bundle bundle = getIntent().getExtras();
		userid = bundle.getString("userid");
		replyid = bundle.getString("replyid");

	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		super.onDestroy();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
					
				// Only a value of "0" counts as success; a null result or any other value shows
				// the failure toast. The screen closes in both cases.
				case MsgConst.PRIVATELETTER:
					ReturnValue returnValue = (ReturnValue) msg.obj;
					Log.i(TAG, ""+(returnValue == null ? null : returnValue.getValue()));
					if (returnValue == null || !("0".equals(returnValue.getValue()))) {
							
						Toast.makeText(ReplyPrivateLetterActivity.this, "发送失败,请重新提交!!",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ReplyPrivateLetterActivity.this, "发送成功!",
								Toast.LENGTH_LONG).show();
					}
					
					finish();

					break;
					
					
				case MsgConst.COUNTWORD:
					bundle = msg.getData();
					// The prompt shows 140 minus the counted amount; for example, a count of 25
					// displays 115, and text over the limit gives a negative number.
					prompt.setText(String.valueOf(140 - bundle.getInt("byte")));
					break;
				
				case MsgConst.TIMEOUT:
					Toast.makeText(ReplyPrivateLetterActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					break;

			}
			super.handleMessage(msg);
		}

	};
	
	private TextWatcher watcher = new TextWatcher() {

		public void afterTextChanged(Editable editable) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Counts the whole current text, not just the changed range, and hands the number to the
		// handler as a message instead of setting the prompt here.
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			Message message = new Message();
			int byteCount = 0;
			if (bundle == null)
				bundle = new Bundle();

			byteCount = StringUitls.count(etLetter.getText().toString());

			bundle.putInt("byte", byteCount);
			message.setData(bundle);
			
			message.what = MsgConst.COUNTWORD;

			handler.sendMessage(message);
			Log.i(TAG, "onTextChanged run!");
		}

	};
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			// After trimming, text made only of spaces is treated as empty and is not sent.
			String text=privateetter.getText().toString().trim();
			if(text != null && !"".equals(text)){
				// Sends with the current session id, the target user, a fixed "1", the message
				// being replied to, the text, and an empty last argument.
				String url = InterfaceAddress.sendPrivateMsg(Config.getInstance().getSessionID(),userid,"1",replyid, text,"");
				String messageId = String.format("%03d", MsgConst.PRIVATELETTER);
				new AsyncLoader(handler).execute(messageId,url);
			}else{
				Toast.makeText(ReplyPrivateLetterActivity.this,
						"评论内容不能为空!", Toast.LENGTH_LONG).show();
			}
			
			break;

		default :
			break;
		}
	}
}
