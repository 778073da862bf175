/*
 * Shows the service terms from the licence layout under a title bar; its left back button is the
 * only control and closes the screen.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;

/**
 * 服务条款: the terms the registration screen links to. The text is R.string.licence.
 */
public class LicenseActivity extends Activity implements OnClickListener {

	private View title;
	private Button title_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		// The window title is removed before setContentView, which the framework requires, and the
		// layout's own title bar is used instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licence);

		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		((TextView) title.findViewById(R.id.textView)).setText("服务条款");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		}
	}

}
