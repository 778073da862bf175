/*
 * Acts as a menu: each row click opens one settings or information screen, except the logout row,
 * which clears the stored login and returns to the login screen. The back key is intercepted so
 * the user confirms before the screen closes.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.global.Config;

/**
 * 更多: the "More" tab of MainTabs. Its rows open the video and share settings, feedback and
 * about, and log out.
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	private View title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		title = findViewById(R.id.freelook_title);
		((TextView) title.findViewById(R.id.textView)).setText(R.string.more);

		// All five rows share onClick, which tells them apart by view id.
		findViewById(R.id.rlVideo).setOnClickListener(this);
		findViewById(R.id.rlShare).setOnClickListener(this);
		findViewById(R.id.rlLogout).setOnClickListener(this);
		findViewById(R.id.rlFeedback).setOnClickListener(this);
		findViewById(R.id.rlAbout).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlVideo: // 视频参数
			startActivity(new Intent(this, VideoSetActivity.class));
			break;
		case R.id.rlShare: // 分享设置
			startActivity(new Intent(this, ShareSetActivity.class));
			break;
		case R.id.rlFeedback: // 意见反馈
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rlAbout: // 关于
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.rlLogout: // 注销: the login screen asks for an account again
			// The login is cleared first, so LoginActivity starts without the stored login.
			Config.getInstance().clearLogin();
			startActivity(new Intent(this, LoginActivity.class));
			// As a tab this also finishes MainTabs.
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default close does not run; only the
		// dialog's positive button finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键：确认退出; only the positive button finishes.
			new AlertDialog.Builder(this)
					.setMessage("确认退出" + getString(R.string.app_name))
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return true;
		}
		// Every other key keeps its default handling.
		return super.onKeyDown(keyCode, event);
	}

}
