/*
 * Lets the user write a private message to one other user and send it. onCreate reads the
 * recipient id from the "userid" intent extra and attaches a text watcher that posts the current
 * byte count to the handler after each edit, and the handler shows how many of 140 remain. The
 * send button passes the trimmed text and the session id to AsyncLoader. The handler closes the
 * screen only when the reply's value is "0" and otherwise asks for a resubmit. A timer raises the
 * soft keyboard one second after creation, and onDestroy hides it again.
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
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.StringUitls;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 私信界面<br>
 * 功能描述:
 * 私信界面<br>
 * 
 */
public class PrivateLetterActivity extends Activity implements View.OnClickListener{
	
	public static final String TAG ="PrivateLetterActivity";
	
	private View title;
	private Button title_left;
	private Button title_right;
	private TextView prompt;
	private EditText etLetter;
	private EditText privateetter;
	private String userid;
	/**
	 * Shared between the watcher and the handler; the handler takes back the bundle carried by the
	 * message, and the watcher overwrites its "byte" entry on each edit.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * COUNTWORD is posted locally by the text watcher, and PRIVATELETTER is the reply to the send request.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MsgConst.COUNTWORD:
				bundle = msg.getData();
				// Example: a byte count of 20 shows "120"; once the count exceeds 140 the shown
				// number becomes negative.
				prompt.setText(140 - bundle.getInt("byte") + "");
				break;
			case MsgConst.PRIVATELETTER:
				ReturnValue result = (ReturnValue) msg.obj;
				Log.i(TAG, (result == null ? null : result.getValue())+"");
				
				// Success only when the value is exactly "0"; a null reply or any other value
				// shows the failure toast and keeps the text so it can be sent again.
				if(result == null || !"0".equals(result.getValue())){
					Toast.makeText(PrivateLetterActivity.this, "发送失败,请重新提交!!", Toast.LENGTH_LONG).show();
				} else {
		  			Toast.makeText(PrivateLetterActivity.this, "发送成功!", Toast.LENGTH_LONG).show();
		  			finish();
				}
				break;
			case MsgConst.TIMEOUT:
				Toast.makeText(PrivateLetterActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 计算当前字节数的监听
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			// The count is taken from the whole text of privateetter rather than from s;
			// privateetter and etLetter are looked up by the same id.
			Message message = new Message();
			if (bundle == null){
				bundle = new Bundle();
			}
			// StringUitls.count supplies the byte count that the handler subtracts from 140.
			int byteCount = StringUitls.count(privateetter.getText().toString());
			bundle.putInt("byte", byteCount);
			message.setData(bundle);
			message.what = MsgConst.COUNTWORD;
			handler.sendMessage(message);
			Log.i(TAG, "onTextChanged run!");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privateetter);
		title = findViewById(R.id.freelook_title);
		TextView tv = (TextView)title.findViewById(R.id.textView);
		tv.setText("私信");
		title_left = (Button)title.findViewById(R.id.title_bt_left);
		title_right = (Button)title.findViewById(R.id.title_bt_right);
		privateetter = (EditText)findViewById(R.id.privateetter_edit);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setText("发送");
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		
		 prompt = (TextView)findViewById(R.id.tv_text_limit);
		 etLetter = (EditText)findViewById(R.id.privateetter_edit);
		 etLetter.addTextChangedListener(watcher);
		 // 延迟一秒弹出软键盘
		 Timer timer = new Timer();
		 // TimerTask runs on the timer's own thread after 1000 ms; toggleSoftInput flips the
		 // keyboard's visibility rather than only showing it.
		 timer.schedule(new TimerTask() {

		     public void run() {

		      InputMethodManager inputManager = (InputMethodManager) etLetter.getContext()

		        .getSystemService(Context.INPUT_METHOD_SERVICE);

		      inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		     }

		     }, 1000);
		 
		 // The recipient id must arrive as the "userid" extra, because getExtras() is dereferenced
		 // directly and every send uses it.
		 userid = getIntent().getExtras().getString("userid");

	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the window token of the focused view before the activity
		// is torn down.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			// The text is trimmed first, so input made only of spaces counts as empty and triggers
			// the warning toast.
			String comment = privateetter.getText().toString().trim();
			if(comment != null && !"".equals(comment)){
				String url = InterfaceAddress.sendPrivateMsg(Config.getInstance().getSessionID(), userid, "0", "", comment, "");
				// Pads to "012"; the reply comes back under the same code.
				String methonid = String.format("%03d", MsgConst.PRIVATELETTER);
				// The reply is handled in the PRIVATELETTER case, which finishes the activity on
				// success.
				new AsyncLoader(handler).execute(methonid,url);
			}else{
				Toast.makeText(PrivateLetterActivity.this,"评论内容不能为空!",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		
	}

}
