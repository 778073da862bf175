/*
 * Sends a view request for one video to the server and, when the reply arrives, starts
 * PlayerActivity with that video's path and closes itself. onCreate reads the path and code from
 * the intent and builds the request address with the session ID. It then starts an AsyncLoader
 * bound to the handler and shows a progress dialog, which the handler dismisses on reply. Without
 * extras, no request is sent and no dialog is shown.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.ArrayList;

/**
 * 云视频播放
 */
public class VideoViewActivity extends Activity {
	private String videoPath;
	private String urlcode;
	private String url;
	private ProgressDialog dialog;
	public static final String TAG = "VideoViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		// The full-screen flag and the no-title feature are both set before setContentView, which
		// requestWindowFeature requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.videoview);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			videoPath = bundle.getString("videopath");
			urlcode = bundle.getString("urlcode");
			url = InterfaceAddress.setViews(Config.getInstance().getSessionID(),
					urlcode);
			// The action code is sent as three digits, "033". The handler matches the reply by
			// msg.what SET_VIEWS.
			String actionType = String.format("%03d", MsgConst.SET_VIEWS);
			new AsyncLoader(handler).execute(actionType, url);
			dialog = ProgressDialog.show(VideoViewActivity.this, "视频播放",
					"正在获取网络资源");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handler 用于通知UI修改相关组件
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.SET_VIEWS:
				// dialog is created only when extras were present, which is also the only place
				// this activity starts a request that can send this message.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent intent = new Intent(VideoViewActivity.this,
						PlayerActivity.class);
				ArrayList<String> playlist = new ArrayList<String>();
				// msg.obj is never read, so the path from the intent is played whatever the server
				// answered.
				playlist.add(videoPath);
				Log.i(TAG, "videoPath=" + videoPath);
				intent.putExtra("selected", 0);
				intent.putExtra("playlist", playlist);
				startActivity(intent);
				break;
			}
			// finish runs for every message, not only SET_VIEWS. This screen closes once it has handed
			// the path to PlayerActivity as a one-item playlist starting at index 0.
			Log.i(TAG, "Handler() over!");
			VideoViewActivity.this.finish();
			Log.i(TAG, "Handler() finish() over!");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy() run!");
	}

}
