/*
 * Lists the user's favourite videos page by page. getMyFavorites requests a page with the session
 * ID, and the handler turns each reply into the list. The first non-empty page creates the
 * adapter, later pages are appended, and an empty reply shows a no-more-data toast. Tapping the
 * last row loads the next page, and any other row opens VideoInfoActivity. Coming back to the
 * screen clears the list and loads page 1 again.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

/**
 * 我的收藏: my favourite videos, in the layout of MyXpaiActivity.
 */
public class MyFavoritesActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View progress;
	private View title;
	private Button title_left;
	private Button title_right;

	private ListView listView;
	private VideoAdapter videoAdapter;

	private List<VideoInfo> list;
	private boolean isAddData = false;    //标示是否已经向ListView添加的数据

	private int page = 1;     			  //默认加载第一页数据

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.GET_COLLECT: // 我的收藏数据返回
				// There are three outcomes. A null or empty page only shows the toast. A page that
				// arrives after the adapter exists is appended. The first page with data builds
				// the adapter and sets isAddData. Because isAddData is already true, a reply after
				// onRestart's clear refills the same adapter.
				list = (List<VideoInfo>) msg.obj;

				if(list == null || list.size()<=0 || isAddData){
					if(list == null || list.size()<=0){
						Toast.makeText(MyFavoritesActivity.this, getString(R.string.numore_data),
								Toast.LENGTH_LONG).show();
					}else{
						videoAdapter.addList(list);
						videoAdapter.notifyDataSetChanged();
					}
				}else{
					videoAdapter = new VideoAdapter(MyFavoritesActivity.this, list);
					listView.setAdapter(videoAdapter);
					isAddData = true;
				}

				// The spinner is hidden in both the data case and the empty case.
				progress.setVisibility(View.GONE);
				break;

			// A timeout leaves the list as it was.
			case MsgConst.TIMEOUT: // 超时
				progress.setVisibility(View.GONE);
				Toast.makeText(MyFavoritesActivity.this,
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
		setContentView(R.layout.myxpai);

		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_home_normal);
		title_right.setOnClickListener(this);
		((TextView) title.findViewById(R.id.textView)).setText("我的收藏");

		listView = (ListView) findViewById(R.id.myxpai_listview);
		listView.setOnItemClickListener(this);

		getMyFavorites(page);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the details screen, where the video may have been unfavourited: reload page 1.
		progress.setVisibility(View.VISIBLE);
		// The adapter exists only once a page with data has arrived.
		if(videoAdapter!=null){
			videoAdapter.clear();
			videoAdapter.notifyDataSetChanged();
		}
		// page is reset so that later last-row taps continue from page 2.
		page = 1;
		getMyFavorites(page);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取我的收藏
	 */
	private void getMyFavorites(int page) {
		String url = InterfaceAddress.getCollect(Config.getInstance()
				.getSessionID(), String.valueOf(page));
		// The message code is padded to three digits; a code of 7 would become "007".
		String s = String.format("%03d", MsgConst.GET_COLLECT);

		new AsyncLoader(handler).execute(new String[] { s, url });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left: // 返回按钮
			finish();
			break;

		case R.id.title_bt_right: // 主页
			Intent i = new Intent();
			// RESULT_OK with an empty intent lets the caller tell the home button apart from back,
			// which finishes without a result.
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
		// A tap on position getCount() - 1 asks for the next page. With 10 rows, position 9 loads
		// more and positions 0 to 8 open details.
		if(position == videoAdapter.getCount()-1){   //加载下一页数据，最后一个item
			page++;
			getMyFavorites(page);
		}else {
			// The details screen starts in "取消收藏" mode for a favourite.
			Intent intent = new Intent(this, VideoInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("video", (VideoInfo) videoAdapter.getItem(position));
			bundle.putBoolean("isFavorites", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
