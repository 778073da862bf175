/*
 * Shows the first page of friends fetched for the current session and opens a profile screen when
 * one is tapped. onCreate requests page 1 through getMyFriendList, which passes the zero-padded
 * USERDATA_FRIEND code and the URL to an AsyncLoader built around handler. A reply replaces the
 * friends field, and a non-empty one installs a fresh FriendAdapter over it. onItemClick reads
 * that same friends list by position, so the list and the adapter must stay in step. The title bar
 * offers back and a home button that returns RESULT_OK.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.FriendAdapter;
import com.zalviza.bean.FriendInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

/**
 * 我的好友
 * 
 * 
 */
public class MyfriendActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public final static String TAG = "MyfriendActivity";

	private View progress;

	private View title;
	private Button title_left;
	private Button title_right;

	private ListView listView;
	private List<FriendInfo> friends;
	private FriendAdapter friendAdapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.USERDATA_FRIEND: // 好友列表返回
				Log.i(TAG,"+msg.obj"+msg.obj);
				
				friends = (List<FriendInfo>) msg.obj;

				
				// A null or empty reply keeps the list view as it was and shows no message; only
				// the spinner is hidden.
				if (friends != null && friends.size() > 0) {
					// A new adapter is built on every reply, with no appending, so each reply
					// replaces what is shown.
					friendAdapter = new FriendAdapter(MyfriendActivity.this, friends);
					listView.setAdapter(friendAdapter);
				}
				 
				
				progress.setVisibility(View.GONE);
				break;

			case MsgConst.TIMEOUT: // 超时
				progress.setVisibility(View.GONE);
				Toast.makeText(MyfriendActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriend);

		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_right.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_home_normal);
		((TextView) title.findViewById(R.id.textView)).setText("我的好友");

		listView = (ListView) findViewById(R.id.myfriend_list);
		listView.setOnItemClickListener(this);
		// Only page 1 is ever requested from this screen.
		getMyFriendList(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The page number goes into the URL as a decimal string, together with the session ID from the
	 * Config singleton.
	 */
	private void getMyFriendList(int page) {
		String url = InterfaceAddress.getMyFriend(Config.getInstance()
				.getSessionID(), String.valueOf(page));
		// Zero-padded to "014"; the reply comes back under the same code.
		String s = String.format("%03d", MsgConst.USERDATA_FRIEND);

		Log.i(TAG, "url" + url);

		new AsyncLoader(handler).execute(new String[] { s, url });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left: // 返回按钮
			finish();
			break;

		// Home finishes with RESULT_OK and an empty Intent, while back finishes without setting a
		// result, which a caller using startActivityForResult receives as RESULT_CANCELED.
		case R.id.title_bt_right: // 主页
			Intent i = new Intent();
			setResult(Activity.RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The tapped friend's userid is compared with the name stored in Config. A match opens
		// UserInfoActivity with flag false, and anyone else opens UserDataActivity with that
		// userid. position indexes friends directly, so the adapter must show the list in the same
		// order.
		if(friends.get(position).getUserid().equals(Config.getInstance().getUserName())){
			Intent intent = new Intent(this,UserInfoActivity.class);
			intent.putExtra("flag", false);
			this.startActivity(intent);
		}else{
		    Intent intent = new Intent(this,UserDataActivity.class);
		    intent.putExtra("userid", friends.get(position).getUserid());
		    this.startActivity(intent);
		}
	}
}
