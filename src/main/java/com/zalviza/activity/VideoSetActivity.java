/*
 * Lets the user choose a video frame size from three rows and a bit rate from a seek bar, writing
 * each choice straight into the shared Config singleton. onCreate reads the current width and bit
 * rate from Config to mark the matching row and place the bar. onClick and onStopTrackingTouch
 * then overwrite those values as the user acts. Because every tap writes to Config at once, the
 * in-memory settings change before the save button is pressed. That button only passes this
 * activity to Config.savevideosetting.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.global.Config;

/**
 * 设置视频参数
 */
public class VideoSetActivity extends Activity implements OnSeekBarChangeListener,
		OnClickListener {
	public static final String TAG = "VideoSetActivity";

	private View title;
	private Button title_left;
	private Button title_right;

	private RelativeLayout rl1, rl2, rl3;

	/**
	 * The three icons act as one radio group: each tap lights the icon of the tapped row and turns
	 * the other two off.
	 */
	private ImageView iv1, iv2, iv3;
	private SeekBar seekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoset);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setText("保存");
		title_right.setOnClickListener(this);
		TextView textview = (TextView) title.findViewById(R.id.textView);
		textview.setText("视频参数");

		rl1 = (RelativeLayout) findViewById(R.id.rlItem1);
		rl2 = (RelativeLayout) findViewById(R.id.rlItem2);
		rl3 = (RelativeLayout) findViewById(R.id.rlItem3);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);

		iv1 = (ImageView) findViewById(R.id.ImageView01);
		iv2 = (ImageView) findViewById(R.id.ImageView02);
		iv3 = (ImageView) findViewById(R.id.ImageView03);
		// Only widths 320, 352 and 176 mark a row; any other width leaves the three icons as the
		// layout sets them.
		int iWidth = Config.getInstance().getVideoWidth();
		switch (iWidth) {
		case 320:
			iv1.setImageResource(R.drawable.btn_check_buttonless_on);
			iv2.setImageResource(R.drawable.btn_check_buttonless_off);
			iv3.setImageResource(R.drawable.btn_check_buttonless_off);
			break;
		case 352:
			iv1.setImageResource(R.drawable.btn_check_buttonless_off);
			iv2.setImageResource(R.drawable.btn_check_buttonless_on);
			iv3.setImageResource(R.drawable.btn_check_buttonless_off);
			break;
		case 176:
			iv1.setImageResource(R.drawable.btn_check_buttonless_off);
			iv2.setImageResource(R.drawable.btn_check_buttonless_off);
			iv3.setImageResource(R.drawable.btn_check_buttonless_on);
			break;
		}

		int iRate = Config.getInstance().getBitRate();
		seekBar = (SeekBar) findViewById(R.id.SeekBar01);
		seekBar.setOnSeekBarChangeListener(this);
		// Each listed rate maps to the quarter mark that onStopTrackingTouch turns back into that
		// same rate. For example, 320000 sets progress 50, and 50 falls in the band that stores
		// 320000. Any other rate puts the bar at 100.
		if (iRate == 170000) {
			seekBar.setProgress(25);
		} else if (iRate == 320000) {
			seekBar.setProgress(50);
		} else if (iRate == 480000) {
			seekBar.setProgress(75);
		} else {
			seekBar.setProgress(100);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Left empty so that dragging writes nothing; the rate is read only once, when the touch ends,
	 * and setProgress in onCreate does not end a touch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Progress is split into quarter bands: 0–25 stores 170000, 26–50 stores 320000 and 51–75
		// stores 480000. For example, progress 40 stores 320000.
		int progress = seekBar.getProgress();
		if (progress >= 0 && progress <= 25) {
			Config.getInstance().setBitRate(170000);
		} else if (progress > 25 && progress <= 50) {
			Config.getInstance().setBitRate(320000);
		} else if (progress > 50 && progress <= 75) {
			Config.getInstance().setBitRate(480000);
		} else {
			Config.getInstance().setBitRate(480000);
		}
	}

	@Override
	protected void onDestroy() {
		Log.w(TAG, "vediosetting destroy");
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlItem1:
			iv1.setImageResource(R.drawable.btn_check_buttonless_on);
			iv2.setImageResource(R.drawable.btn_check_buttonless_off);
			iv3.setImageResource(R.drawable.btn_check_buttonless_off);
			// Width and height are stored as a pair (320×240 here), but onCreate reads back only
			// the width to pick the row, so the three widths must stay distinct.
			Config.getInstance().setVideoWidth(320);
			Config.getInstance().setVideoHeight(240);
			break;
		case R.id.rlItem2:
			iv1.setImageResource(R.drawable.btn_check_buttonless_off);
			iv2.setImageResource(R.drawable.btn_check_buttonless_on);
			iv3.setImageResource(R.drawable.btn_check_buttonless_off);
			Config.getInstance().setVideoWidth(352);
			Config.getInstance().setVideoHeight(288);
			break;
		case R.id.rlItem3:
			iv1.setImageResource(R.drawable.btn_check_buttonless_off);
			iv2.setImageResource(R.drawable.btn_check_buttonless_off);
			iv3.setImageResource(R.drawable.btn_check_buttonless_on);
			Config.getInstance().setVideoWidth(176);
			Config.getInstance().setVideoHeight(144);
			break;
		case R.id.title_bt_left:
			this.finish();
			break;
		case R.id.title_bt_right:
			// Saving does not close the screen, and the back button closes it without undoing
			// values already written to Config.
			Config.getInstance().savevideosetting(this);// 在这里可以保存视频设置信息。
			break;
		}
	}

}
