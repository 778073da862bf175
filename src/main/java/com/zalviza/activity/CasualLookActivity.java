/*
 * Shows a pull-to-refresh list of videos from the index request, paged and tied to the session ID.
 * getCasualLook sends a page through an AsyncLoader, and the handler builds a new VideoAdapter or
 * appends to the current one, depending on isAddData. Pull-to-refresh and the title's reload
 * button both restart at page 1 but apply the next reply differently. A click on the last row
 * fetches the next page; other rows open VideoInfoActivity.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.VideoAdapter;
import com.zalviza.bean.VideoInfo;
import com.zalviza.custom.PullToRefreshListView;
import com.zalviza.custom.PullToRefreshListView.OnRefreshListener;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

public class CasualLookActivity extends Activity implements OnClickListener,OnItemClickListener{
	public static final String TAG = "CasualLookActivity";
	private View title;
	private Button title_left;
	private Button title_right;
	private PullToRefreshListView listView;
	private List<VideoInfo> list;
	private VideoAdapter videoAdapter;
	private int page = 1;

	/**
	 * Once true, replies are appended to videoAdapter; pull-to-refresh sets it back to false so
	 * the next reply replaces the adapter.
	 */
	private boolean isAddData = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 友盟统计
		MobclickAgent.onResume(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.casuallook);

		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_right.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);
		TextView text = (TextView) title.findViewById(R.id.textView);
		text.setText(getString(R.string.more_casualLook));
		listView = (PullToRefreshListView) findViewById(R.id.casuallook_listview);
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting isAddData makes the page-1 reply build a fresh adapter instead of
				// being added after the old rows.
				isAddData = false;
				page = 1;
				getCasualLook(page);
			}
		});
		listView.setOnItemClickListener(this);
		if(list != null && list.size() > 0){
			videoAdapter = new VideoAdapter(
					CasualLookActivity.this, list);
			listView.setAdapter(videoAdapter);
			isAddData = true;
		}else{
			getCasualLook(page);
		}
		
		

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MsgConst.CASUALLOOK:
				list = (List<VideoInfo>) msg.obj;
				// onRefreshComplete is called when a new adapter is built, that is, on the first
				// load or after a pull-to-refresh, and when the reply is empty.
				if (list != null && list.size() > 0 && !isAddData) {
					videoAdapter = new VideoAdapter(
							CasualLookActivity.this, list);
					listView.setAdapter(videoAdapter);
					isAddData = true;
					listView.onRefreshComplete();
				} else if (list != null && list.size() > 0) {
					videoAdapter.addList(list);
					videoAdapter.notifyDataSetChanged();
				} else {
					// An empty or null reply shows the no-more-data toast whether or not anything
					// was loaded before.
					Toast.makeText(CasualLookActivity.this,
							getString(R.string.numore_data), Toast.LENGTH_LONG).show();
					listView.onRefreshComplete();
				}
				break;
			// 请求超时
			case MsgConst.TIMEOUT:
				Toast.makeText(CasualLookActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				// A timeout also completes the refresh, so a failed pull is ended too.
				listView.onRefreshComplete();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getCasualLook(int pageid) {
		String url = InterfaceAddress.getIndex(Config.getInstance()
				.getSessionID(),String.valueOf(pageid));
		// Zero-padded to three digits, so 12 would become "012"; the reply is expected under
		// MsgConst.CASUALLOOK.
		String s = String.format("%03d", MsgConst.CASUALLOOK);

		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { s, url });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			// The adapter is emptied but isAddData stays set, so the page-1 reply is appended into
			// the emptied adapter. If no data has arrived yet, videoAdapter is null and the reply
			// builds a new adapter.
			if (videoAdapter != null) {
				videoAdapter.clear();
				videoAdapter.notifyDataSetChanged();
			}
			page = 1;
			getCasualLook(page);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// 列表第 0 项是下拉刷新头部，因此数据项下标要减一
		if(position == videoAdapter.getCount()){
			// With 10 adapter rows, data runs from position 1 to 10, and a click on position 10
			// asks for page + 1. page is never rolled back.
			page+=1;
			getCasualLook(page);
		}else{
			Intent intent = new Intent(this,VideoInfoActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("video", (VideoInfo) videoAdapter.getItem(position-1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	
}
