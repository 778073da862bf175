/*
 * Shows a static screen from the about layout under a title bar whose left button closes the
 * activity; onResume and onPause report to MobclickAgent as a pair.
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

public class AboutActivity extends Activity implements OnClickListener {

	private View title;
	private Button title_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView or Android throws; here the
		// request also comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		TextView text = (TextView) title.findViewById(R.id.textView);
		text.setText("关于");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Only the title's left button is given this listener, so this is the only id that can
		// arrive here.
		case R.id.title_bt_left:
			finish();
			break;
		}

	}

}
