/*
 * Sends a report about a video. The VideoInfo comes from the "video" extra in the launching
 * intent, and the reason comes from the edit box. The send button builds a report URL with the
 * session and user from Config and runs it through AsyncLoader. The REPORT result always closes
 * the screen, and a success toast is shown only for a "0" value.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

public class ReportActivity extends Activity implements OnClickListener{

	public static final String TAG = "ReportActivity";
	private VideoInfo video;
	private View title;
	private Button title_left,title_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		
		title = findViewById(R.id.freelook_title);
		title_left = (Button)title.findViewById(R.id.title_bt_left);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_left.setOnClickListener(this);
		title_right = (Button)title.findViewById(R.id.title_bt_right);
		title_right.setText("发送");
		title_right.setOnClickListener(this);
		
		((TextView)title.findViewById(R.id.textView)).setText("举报");
		
		// The launching intent must carry a "video" extra, or later calls on video fail.
		video = (VideoInfo) getIntent().getExtras().get("video");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MsgConst.REPORT:
				ReturnValue returnValue = (ReturnValue) msg.obj;
				Log.i(TAG, ""+(returnValue == null ? null : returnValue.getValue()));
				// A null result or any value other than "0" closes the screen without a message.
				if(returnValue != null && "0".equals(returnValue.getValue())){
					Toast.makeText(ReportActivity.this,"举报成功!", Toast.LENGTH_LONG).show();
				}
				finish();
				
				break;
			case MsgConst.TIMEOUT:
				Toast.makeText(ReportActivity.this,getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
			}
		};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bt_left:
				finish();
				break;
			case R.id.title_bt_right:
				// The reason is sent as typed, and an empty box is not rejected.
				EditText reason = (EditText) findViewById(R.id.report_edit);
				// Passes the video's url code, the stored user name and the reason, plus the fixed
				// arguments "U8500" and "1".
				String url=InterfaceAddress.getReport(Config.getInstance().getSessionID(),video.getUrl_code(),Config.getInstance().getUserName(),
						reason.getText().toString(),"U8500","1");
				String messageid = String.format("%03d", MsgConst.REPORT);
				new AsyncLoader(handler).execute(messageid,url);	
				break;
			default:
				break;
		}
		
	}

}
