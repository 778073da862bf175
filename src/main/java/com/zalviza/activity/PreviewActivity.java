package com.zalviza.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import cn.com.zalviza.core.Manager;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.global.Config;
import com.zalviza.global.MsgConst;
import com.zalviza.video.InfoToast;
import com.zalviza.video.XPHandler;

import java.io.IOException;

/**
 * 直播: the camera preview, with the live button that starts and stops the live video and the
 * quit button. XPHandler starts recording once the video server accepts the login, and only
 * while GetStatus() is 1.
 */
public class PreviewActivity extends Activity implements OnClickListener, SurfaceHolder.Callback {
	public static final String TAG = "PreviewActivity";
	private ImageButton liveBtn;
	/** 1 while the user has the live video on, otherwise 0. */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview);

		Bundle bundle = getIntent().getExtras();
		Manager.setContext(this);
		Manager.setHandler(XPHandler.getInstance());
		Manager.setVideoResolution(Config.getInstance().getVideoWidth(),
				Config.getInstance().getVideoHeight());
		XPHandler.getInstance().SetConText(this);
		// MainTabs' live button passes no title: the video then has none.
		XPHandler.getInstance().setVideoTitle(handler, bundle.getString("title", ""));
		XPHandler.getInstance().SetUrl(bundle.getString("URL"));
		InfoToast.getInstance().setPreview(handler);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_surfaceview);
		surfaceView.getHolder().addCallback(this);
		liveBtn = (ImageButton) findViewById(R.id.preview_livebtn);
		liveBtn.setOnClickListener(this);
		Button quit = (Button) findViewById(R.id.preview_quit);
		quit.setOnClickListener(this);
	}

	/** Read by XPHandler: 1 means the live video is on. */
	public int GetStatus() {
		return status;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_livebtn:
			if (status == 0) {
				startLive();
			} else {
				stopLive();
			}
			break;
		case R.id.preview_quit:
			finish();
			break;
		}
	}

	private void startLive() {
		status = 1;
		liveBtn.setImageResource(R.drawable.live_btn_on);
		handler.post(refreshInfo);
		if (Manager.isConnected()) {
			Manager.startRecord(106, Manager.OPT_BOTH_AUDIO_AND_VIDEO_FRAME, Config.bitRate, 20);
		} else {
			new ConnectTask().execute();
		}
	}

	/**
	 * Finds the video server and connects off the UI thread; on login XPHandler starts recording
	 * while GetStatus() is 1.
	 */
	private class ConnectTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Manager.setNetTimeout(15000);
				return Manager.initNet("ps.xpai.tv", 9999, 15000);
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// Asks to retry or quit, unless the live video was turned off meanwhile.
			if (!ok && status == 1) {
				XPHandler.getInstance().showpropmt();
			}
		}
	}

	private void stopLive() {
		status = 0;
		liveBtn.setImageResource(R.drawable.live_btn_off);
		handler.removeCallbacks(refreshInfo);
		InfoToast.getInstance().hide();
		if (Manager.isRecording()) {
			Manager.stopRecord();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.SEND_STOP_LIVE:
				// InfoToast: the longest live video has been recorded.
				stopLive();
				break;
			}
		}
	};

	/** Shows the recorded time, upload speed and cache once a second while the live video is on. */
	private Runnable refreshInfo = new Runnable() {
		@Override
		public void run() {
			InfoToast.getInstance().refresh();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Manager.setSurfaceHolder(holder);
		Manager.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Manager.stopPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// A login or a failed connect that comes in later must neither record nor ask again.
		stopLive();
		Manager.releaseCamera();
		Manager.disconnect();
		super.onDestroy();
	}
}
