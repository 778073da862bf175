/*
 * Lists users near the last stored GPS position through SearchAdapter, one page per request.
 * getMyAround builds the request from Config's stored coordinates and hands it to an AsyncLoader.
 * The handler receives a List of UserInfo and either creates the adapter or appends to it, as
 * isAddData records. A click on the last row asks for the next page; other rows open a profile
 * screen.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.SearchAdapter;
import com.zalviza.bean.UserInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

public class AroundPeopleActivity extends Activity implements
		OnClickListener, OnItemClickListener {

	private static final String TAG = "NoticeActivity";

	private View progress;
	private View title;
	private Button title_left;
	private Button title_right;
	private ListView listView;
	private SearchAdapter friendAdapter;
	
	private List<UserInfo> friends;
	/**
	 * Page sent with the next request; starts at 1 and is only ever increased.
	 */
	private int page = 1;

	/**
	 * False until the first non-empty reply has built friendAdapter; after that, replies are
	 * appended to it.
	 */
	private boolean isAddData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
     //	友盟统计
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_friend);

		progress = findViewById(R.id.progress);
		
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_home_normal);
		title_right.setOnClickListener(this);
		TextView text = (TextView) title.findViewById(R.id.textView);
		text.setText("身边的人");

		listView = (ListView) findViewById(R.id.notice_friend_list);
		listView.setOnItemClickListener(this);
		
		getMyAround(page);

	}
    
	//友盟统计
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
			Intent i = new Intent();
			// Returns RESULT_OK with an empty Intent, while the left button finishes without
			// setting a result.
			this.setResult(Activity.RESULT_OK, i);
			finish();
			break;

		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.SEARCH_FRIEND:
				
				// Replaced by each reply, so after a second page it holds only that page's users.
				friends = (List<UserInfo>) msg.obj;
				
				if (friends != null && friends.size() > 0) {
					if (isAddData) {
						friendAdapter.addList(friends);
						friendAdapter.notifyDataSetChanged();
					} else {
						friendAdapter = new SearchAdapter(
								AroundPeopleActivity.this, friends, handler);
						listView.setAdapter(friendAdapter);
						isAddData = true;
					}

				} else if (isAddData) {
					// For an empty or null reply, the no-more-data string is shown once an adapter
					// exists, and the literal message otherwise; existing rows stay as they are.
					Toast.makeText(AroundPeopleActivity.this,
							getString(R.string.numore_data), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AroundPeopleActivity.this, "无数据", Toast.LENGTH_LONG)
					.show();
				}
				// Progress is hidden for every reply with this code, whichever branch ran.
				progress.setVisibility(View.GONE);
				break;

			// 请求超时
			case MsgConst.TIMEOUT:
				progress.setVisibility(View.GONE);
				Toast.makeText(AroundPeopleActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getMyAround(int page) {
		Log.i(TAG, "userid = "
				+ Config.getInstance().getUserName());
		// Only latitude is tested; an empty string counts as no stored fix, and in that case no
		// request is sent.
		String lat = Config.getInstance().getLastGPS("latitude");
		String lon = Config.getInstance().getLastGPS("longitude");
		if(!"".equals(lat)){
			String url = InterfaceAddress.getAroundXpaiPeople(lat,lon,String.valueOf(page),"");
			// Zero-padded to three digits, so a code of 7 goes out as "007"; the handler expects
			// the reply under the same constant in msg.what.
			String s = String.format("%03d", MsgConst.SEARCH_FRIEND);
			
			AsyncLoader loader = new AsyncLoader(handler);
			loader.execute(new String[] { s, url });
		}else{
			Toast.makeText(this, "获取位置失败或未打开GPS功能", Toast.LENGTH_LONG).show();
			progress.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The adapter's last row works as a load-more trigger: the first such click moves page
		// from 1 to 2. page is not lowered if that page comes back empty or times out.
		if (position == friendAdapter.getCount() - 1) {
			page += 1;
			getMyAround(page);
		} else {
			UserInfo userinfo = (UserInfo) friendAdapter.getItem(position);
			// A row whose userid equals Config's getUserName opens UserInfoActivity with flag
			// false; any other row opens UserDataActivity with that userid.
			if (userinfo.getUserid().equals(Config.getInstance().getUserName())) {
				Intent inten = new Intent(this, UserInfoActivity.class);
				inten.putExtra("flag", false);
				startActivity(inten);
			} else {
				Intent inten = new Intent(this, UserDataActivity.class);
				inten.putExtra("userid", userinfo.getUserid());
				startActivity(inten);
			}

		}
	}
}
