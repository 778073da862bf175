/*
 * Lists the videos of the user named by the "userid" extra in a pull-to-refresh list, one page at
 * a time. getDataVideo sends the request through AsyncLoader, and the handler uses isAddData to
 * decide how to apply the reply. On the first page after a refresh it replaces the adapter; on
 * later pages it appends to it. onItemClick either asks for the next page or opens the tapped
 * video, and a pull resets paging to page 1.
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
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.VideoAdapter;
import com.zalviza.bean.VideoInfo;
import com.zalviza.custom.PullToRefreshListView;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

public class UserDataVideoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "UserDataVideoActivity";
	private Button title_left;
	private Button title_right;
	private View title;
	private int page = 1;
	private String url;
	private String userid;
	private PullToRefreshListView listView;
	private VideoAdapter videoAdapter;
	private VideoInfo video;
	private List<VideoInfo> list;
	/**
	 * False until a first page has been shown; while false, the next non-empty reply replaces the
	 * adapter instead of appending to it.
	 */
	private boolean isAddData = false;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MsgConst.USERDATA_VIDEO:
				list = (List<VideoInfo>) msg.obj;
				// Example: after a pull, isAddData is false, so page 1's list builds a fresh
				// adapter and sets the flag. A later page 2 reply finds it true and goes to
				// addList.
				if (list != null && list.size() > 0 && !isAddData) {
					if(videoAdapter!=null){
						videoAdapter.clear();
					}
					videoAdapter = new VideoAdapter(
							UserDataVideoActivity.this, list);
					listView.setAdapter(videoAdapter);
					isAddData = true;
					listView.onRefreshComplete();
				} else {
					if (list != null && list.size() > 0) {
						videoAdapter.addList(list);
						videoAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(UserDataVideoActivity.this,
								getString(R.string.numore_data),
								Toast.LENGTH_LONG).show();
						listView.onRefreshComplete();
					}
				}
				break;
			case MsgConst.TIMEOUT:
//				网络超时
				Toast.makeText(UserDataVideoActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT)
						.show();
				listView.onRefreshComplete();
				break;

			}
			super.handleMessage(msg);
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userdatavideo);
		userid = this.getIntent().getExtras().getString("userid");
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);
		title_right.setOnClickListener(this);
		TextView titleTv = (TextView) title.findViewById(R.id.textView);
		titleTv.setText("炫拍");
		listView = (PullToRefreshListView) findViewById(R.id.userdatavideo_list);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// Resetting both fields makes the handler discard the old rows rather than append
				// page 1 to them.
				isAddData = false;
				page = 1;
				getDataVideo(page);
			}
		});
		listView.setOnItemClickListener(this);
		getDataVideo(page);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			Toast.makeText(UserDataVideoActivity.this, "刷新", Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 获得个人空间播放数据
	 */
	public void getDataVideo(int p) {
		url = InterfaceAddress.getVideoByuid(Config.getInstance()
				.getSessionID(), userid, String.valueOf(p));
		Log.i(TAG, "url = " + url);
		// "013" here; the reply comes back under the same code.
		String msgID = String.format("%03d", MsgConst.USERDATA_VIDEO);
		new AsyncLoader(handler).execute(msgID, url);
	}

	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// Relies on videoAdapter having been created by an earlier reply. A tap whose position
		// equals the adapter count fetches page+1; any other position is shifted down by one to
		// index the adapter. For example, with 10 videos, position 10 fetches the next page and
		// position 3 opens item 2.
		if (position == videoAdapter.getCount()) {
			page++;
			getDataVideo(page);
		} else {
			Intent intent = new Intent(this, VideoInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("video", (VideoInfo) videoAdapter
					.getItem(position - 1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
