/*
 * Shows a user's friends, fetched for the user id passed in the launching intent. onCreate wires
 * the title bar and list, then getFriendList starts an AsyncLoader whose reply reaches the handler
 * on the main thread. The handler builds the adapter and stores the list, which onItemClick later
 * indexes into. Tapping a friend opens either the caller's own profile screen or another user's
 * data screen.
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
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

public class UserDataFriendActivity extends Activity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "UserDataFriendActivity";
	private View progress, title;
	private Button title_left, title_right;
	private ListView listView;
	private FriendAdapter friendAdapter;
	private String uersid;
	private VideoInfo video;
	private List<FriendInfo> friends;
	private int page = 1;
	private boolean isAddData = false;

	/**
	 * Runs on the thread that created the activity, so it may touch views. Both reply cases hide
	 * the spinner.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.USERDATA_FRIEND:
				Log.i(TAG, "+msg.obj" + msg.obj);
				// Kept in a field because onItemClick reads rows from it by position. A null or
				// empty list leaves the list view without any adapter.
				friends = (List<FriendInfo>) msg.obj;
				if (friends != null && friends.size() > 0) {
					friendAdapter = new FriendAdapter(UserDataFriendActivity.this,
							friends);
					listView.setAdapter(friendAdapter);
				}
				progress.setVisibility(View.GONE);
				break;

			case MsgConst.TIMEOUT:
				//网络超时
				progress.setVisibility(View.GONE);
				Toast.makeText(UserDataFriendActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userdatafriend);

		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		TextView titleTv = (TextView) title.findViewById(R.id.textView);
		titleTv.setText("好友");
		listView = (ListView) findViewById(R.id.userdatafriend_list);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);
		title_right.setOnClickListener(this);
		title_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// getExtras() must not be null here: the caller has to supply a "userid" extra, and every
		// request is built from it.
		uersid = this.getIntent().getExtras().getString("userid");
		// Only the first page is requested; nothing here changes page from 1.
		getFriendList(page);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			break;
		}
	}

	/**
	 * 获得好友列表
	 */
	public void getFriendList(int p) {
		// The request URL carries the session id from Config, the target user id and the page
		// number as a string.
		String url = InterfaceAddress.getFriendByuid(Config.getInstance()
				.getSessionID(), uersid, String.valueOf(p));
		// Formats as "014", the code under which the handler reads the friend list.
		String msgID = String.format("%03d", MsgConst.USERDATA_FRIEND);
		Log.i(TAG, "url" + url);

		new AsyncLoader(handler).execute(msgID, url);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// Positions map straight to indices in friends, which is filled only by a non-empty reply.
		// A friend whose id equals the logged-in user name opens UserInfoActivity with flag false,
		// which makes that screen show its back button instead of hiding it. Anyone else opens
		// UserDataActivity with that friend's id.
		if((friends.get(position).getUserid()).equals(
				Config.getInstance().getUserName())){
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("flag", false);
			startActivity(intent);
			
		}else{
			Intent intent = new Intent(this, UserDataActivity.class);
			intent.putExtra("userid", friends.get(position).getUserid());
			startActivity(intent);
		}
	}
}
