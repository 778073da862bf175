/*
 * Lists videos near a position through VideoAdapter, one page per request. The position comes from
 * a "coordinate" bundle in the launching Intent when there is one, otherwise from Config's last
 * stored fix. It is kept in lat and lon so that later pages reuse it. The handler turns each reply
 * into a new adapter or appends it, as isAddData records. A click on the last row requests the
 * next page; other rows open VideoInfoActivity.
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
import com.zalviza.adapter.VideoAdapter;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

public class AroundXpaiActivity extends Activity implements OnClickListener,OnItemClickListener {

	private static final String TAG = "NoticeActivity";

	private View progress;
	private View title;
	private Button title_left;
	private Button title_right;
	private ListView listView;
	private List<VideoInfo> list;
	private VideoAdapter videoAdapter;
	/**
	 * Both start empty; getAroundXpai treats an empty latitude as having no position.
	 */
	private String lat = "";
	private String lon = "";
	private int page = 1;

	private boolean isAddData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_other);

		progress = findViewById(R.id.progress);

		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_home_normal);
		title_right.setOnClickListener(this);
		TextView text = (TextView) title.findViewById(R.id.textView);
		text.setText("周围的炫拍");

		listView = (ListView) findViewById(R.id.notice_other_list);
		listView.setOnItemClickListener(this);

		// Coordinates passed by the caller take precedence over the stored fix; either way page 1
		// is requested.
		Bundle bundle = getIntent().getBundleExtra("coordinate");
		if (bundle != null) {
			lat = bundle.getString("latitude");
			lon = bundle.getString("longitude");
			getAroundXpai(lat, lon, page);
		} else {
			lat = Config.getInstance().getLastGPS("latitude");
			lon = Config.getInstance().getLastGPS("longitude");
			getAroundXpai(lat, lon, page);
		}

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
			Intent i = new Intent();
			// Ends with RESULT_OK and an empty Intent, while the left button finishes without a
			// result.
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
			case MsgConst.INDEX:
				Log.i(TAG, "" + msg.obj);
				list = (List<VideoInfo>) msg.obj;
				// Branch order matters: a non-empty list with no adapter yet builds one, and a
				// non-empty list after that is appended. An empty or null list only raises a
				// toast, and which toast depends on whether an adapter was ever built.
				if (list != null && list.size() > 0 && !isAddData) {
					videoAdapter = new VideoAdapter(
							AroundXpaiActivity.this, list);
					listView.setAdapter(videoAdapter);
					isAddData = true;
				} else if (list != null && list.size() > 0) {
					videoAdapter.addList(list);
					videoAdapter.notifyDataSetChanged();
				} else if (isAddData) {
					Toast.makeText(AroundXpaiActivity.this,
							getString(R.string.numore_data), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AroundXpaiActivity.this, "无数据", Toast.LENGTH_LONG)
					.show();
				}
				// Progress is hidden in every branch, and on timeout as well.
				progress.setVisibility(View.GONE);
				break;

			// 请求超时
			case MsgConst.TIMEOUT:
				Toast.makeText(AroundXpaiActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getAroundXpai(String lat, String lon, int page) {
		Log.i(TAG, "userid = "
				+ Config.getInstance().getUserName());
		
		if(!"".equals(lat)){
			String url = InterfaceAddress.getAroundXpai(lat, lon,String.valueOf(page),"");
			// Zero-padded to three digits, so 5 would become "005"; the reply is expected in
			// handleMessage under MsgConst.INDEX.
			String s = String.format("%03d", MsgConst.INDEX);
			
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
		// page rises by one per click on the last row and is not rolled back when a reply is empty
		// or times out, so repeated clicks keep asking for higher pages.
		if(position == videoAdapter.getCount()-1){
			page+=1;
			getAroundXpai(lat, lon, page);
		}else{
			// The "video" prompt flag is set to false in Config before the detail screen opens.
			Config.getInstance().setPrompt(this, "video", false);
			Intent intent = new Intent(this,VideoInfoActivity.class);
			
			Bundle bundle = new Bundle();
			// The selected VideoInfo is passed as a Serializable under the "video" key, so
			// VideoInfo has to remain Serializable for this call to compile.
			bundle.putSerializable("video", (VideoInfo) videoAdapter.getItem(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
