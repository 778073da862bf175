/*
 * Shows and saves the user's sharing level, one of three choices drawn as three check images.
 * onCreate wires the rows and title buttons and calls getShareConfig, whose reply in the handler
 * marks the stored level and sets sel. Tapping a row marks that row and sets sel locally. The save
 * button sends sel through setShareConfig, whose reply only shows a toast. Apart from its starting
 * value, sel is set together with the images in each branch that picks a level, so it is the value
 * the save sends.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.bean.ReturnValue;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

/**
 * 分享设置
 */
public class ShareSetActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "ShareSetActivity";

	private View title;
	/**
	 * 显示进度条
	 */
	private View progress;

	/**
	 * 标题左边的按钮
	 */
	private Button title_left;
	/**
	 * 标题右边的按钮
	 */
	private Button title_right;

	private RelativeLayout rl1, rl2, rl3;
	private ImageView iv1, iv2, iv3;
	private int sel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shareset);

		progress = findViewById(R.id.progress);

		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);

		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setText("保存");
		title_right.setOnClickListener(this);

		((TextView) title.findViewById(R.id.textView)).setText("分享设置");

		// sel is 1 until the server's value arrives, so a save tapped before then sends "1".
		sel = 1;
		rl1 = (RelativeLayout) findViewById(R.id.rlItem1);
		rl2 = (RelativeLayout) findViewById(R.id.rlItem2);
		rl3 = (RelativeLayout) findViewById(R.id.rlItem3);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);

		iv1 = (ImageView) findViewById(R.id.ImageView01);
		iv2 = (ImageView) findViewById(R.id.ImageView02);
		iv3 = (ImageView) findViewById(R.id.ImageView03);

		TextView t=(TextView) findViewById(R.id.remark);
		// Html.fromHtml turns the <br/> tags into line breaks, so the heading and three numbered
		// notes appear on separate lines.
		t.setText(Html.fromHtml("分享说明：<br/>1.“站内公开”是指在炫拍网站和炫拍终端公开，通过“随便看看”、“炫拍搜索”等功能能看到<br/>2.“好友分享”是指只有炫拍好友才能看到，非炫拍好友 不能查看<br/>3.“保密”是指只任何人都看不到，只对自己可见用户在拍摄时如分享到微博等互联网社区，该炫拍自动为公开方式"));
		

		// The handler field is assigned while the object is constructed, before onCreate runs, so
		// the reply has a receiver. The progress view is not shown for this load, though the
		// handler hides it.
		getShareConfig();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 获取分享设置
	public void getShareConfig() {
		String url = InterfaceAddress.getShareConfig();
		Log.i(TAG, "url=" + url);
		// This gives "048", handled under the same code. Saving uses SET_SHARE_CONFIG.
		String method = String.format("%03d", MsgConst.GET_SHARE_CONFIG);
		new AsyncLoader(handler).execute(method, url);
	}

	// 设置分享设置
	public void setShareConfig(String rating) {
		// rating is sel written as a digit: "0", "1" or "2".
		String url = InterfaceAddress.setShareConfig(rating);
		Log.i(TAG, "url=" + url);
		String method = String.format("%03d", MsgConst.SET_SHARE_CONFIG);
		new AsyncLoader(handler).execute(method, url);
	}

	/**
	 * 处理获取和保存分享设置的结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ReturnValue value;
			switch (msg.what) {
			case MsgConst.GET_SHARE_CONFIG:
				value = (ReturnValue) msg.obj;
				if (value != null) {
					// A value of "0" means success, and the text holds the level digit.
					// Integer.parseInt throws NumberFormatException if the text is not a number. A
					// number outside 0 to 2 matches no case, leaving images and sel unchanged, yet
					// the completion toast still shows.
					if (value.getValue().equals("0")) {
						// 成功
						int r = Integer.parseInt(value.getText());
						// 0为站内公开，1为好友分享，2为保密
						switch (r) {
						case 0:
							iv1.setImageResource(R.drawable.btn_check_buttonless_on);
							iv2.setImageResource(R.drawable.btn_check_buttonless_off);
							iv3.setImageResource(R.drawable.btn_check_buttonless_off);
							sel = 0;
							break;
						case 1:
							iv1.setImageResource(R.drawable.btn_check_buttonless_off);
							iv2.setImageResource(R.drawable.btn_check_buttonless_on);
							iv3.setImageResource(R.drawable.btn_check_buttonless_off);
							sel = 1;
							break;
						case 2:
							iv1.setImageResource(R.drawable.btn_check_buttonless_off);
							iv2.setImageResource(R.drawable.btn_check_buttonless_off);
							iv3.setImageResource(R.drawable.btn_check_buttonless_on);
							sel = 2;
							break;
						}
						Toast.makeText(ShareSetActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
					} else {
						// 失败
						Toast.makeText(ShareSetActivity.this, "exception", Toast.LENGTH_SHORT).show();
						// 默认站内公开
						sel = 0;
						// On failure both sel and the images fall back to level 0, so a later save
						// sends "0" unless a row is tapped.
						iv1.setImageResource(R.drawable.btn_check_buttonless_on);
						iv2.setImageResource(R.drawable.btn_check_buttonless_off);
						iv3.setImageResource(R.drawable.btn_check_buttonless_off);
					}
				}
				// A null reply changes nothing here except hiding the progress view.
				progress.setVisibility(View.GONE);
				break;

			case MsgConst.TIMEOUT:
				// 请求超时
				Toast.makeText(ShareSetActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				break;
			case MsgConst.SET_SHARE_CONFIG:
				value = (ReturnValue) msg.obj;
				if (value != null) {
					// The save reply only reports the outcome; sel and the images keep the user's
					// choice either way.
					if (value.getValue().equals("0")) {
						// 设置分享成功
						Toast.makeText(ShareSetActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					} else {
						// 设置分享失败
						Toast.makeText(ShareSetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
				progress.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlItem1:
			// Each row turns its own image on and the other two off, the same pattern the handler
			// uses, so a new level must be added in both places.
			iv1.setImageResource(R.drawable.btn_check_buttonless_on);
			iv2.setImageResource(R.drawable.btn_check_buttonless_off);
			iv3.setImageResource(R.drawable.btn_check_buttonless_off);
			sel = 0;
			break;
		case R.id.rlItem2:
			iv1.setImageResource(R.drawable.btn_check_buttonless_off);
			iv2.setImageResource(R.drawable.btn_check_buttonless_on);
			iv3.setImageResource(R.drawable.btn_check_buttonless_off);
			sel = 1;
			break;
		case R.id.rlItem3:
			iv1.setImageResource(R.drawable.btn_check_buttonless_off);
			iv2.setImageResource(R.drawable.btn_check_buttonless_off);
			iv3.setImageResource(R.drawable.btn_check_buttonless_on);
			sel = 2;
			break;

		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			// The progress view shown here is hidden by the SET_SHARE_CONFIG or TIMEOUT branch of
			// the handler.
			progress.setVisibility(View.VISIBLE);
			setShareConfig(String.valueOf(sel));
			break;
		}

	}
}
