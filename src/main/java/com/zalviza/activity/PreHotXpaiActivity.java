/*
 * Shows the popular-video list to a visitor who has not signed in, loading it a page at a time
 * into a pull-to-refresh list. getHotXpai asks for the TPYE_HOT_VIDEO list for the session and
 * page, and AsyncLoader posts the reply to the handler under the HOTXPAI code. The handler
 * installs a new adapter while isAddData is false and appends otherwise. Refresh and reload both
 * reset page and isAddData before fetching. Tapping the row at the adapter's count fetches the
 * next page, and other rows lead to a login-or-register dialog.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * 热门炫拍界面<br>
 * 功能描述:
 * 热门炫拍界面<br>
 * 
 */
public class PreHotXpaiActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	public static final String TAG = "PreHotXpaiActivity";
	
	private View title;
	private Button title_left;
	private Button title_right;
	/** 列表页面 */
	private PullToRefreshListView listView;
	/** 视频列表适配器 */
	private VideoAdapter videoAdapter;
	/** 视频信息列表 */
	private List<VideoInfo> list;
	/**
	 * Next page to request; starts at 1, rises per load-more tap, and resets to 1 on refresh or
	 * reload.
	 */
	private int page = 1;
	/**
	 * False means the next non-empty reply replaces the list with a new adapter; true means
	 * replies are appended.
	 */
	private boolean isAddData = false;  
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.HOTXPAI:
					Log.i(TAG, "" + msg.obj);
					list = (List<VideoInfo>)msg.obj;
					// 设置adapter
					if (list != null && list.size() > 0 && !isAddData  ) {
						videoAdapter = new VideoAdapter(PreHotXpaiActivity.this,list);
						listView.setAdapter(videoAdapter);
						isAddData = true;
						listView.onRefreshComplete();
						
					} else if (list != null && list.size() > 0 ) {
						videoAdapter.addList(list);
						videoAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(PreHotXpaiActivity.this, getString(R.string.numore_data), Toast.LENGTH_LONG).show();
						listView.onRefreshComplete();
					}
					break;
				case MsgConst.TIMEOUT:
					Toast.makeText(PreHotXpaiActivity.this,
							getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
					// On timeout the rows and page stay as they are; only the refresh animation
					// ends.
					listView.onRefreshComplete();
					break;
				default:
					break;
			}
		
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotxpai);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);
		title_right.setOnClickListener(this);
		TextView tv = (TextView) title.findViewById(R.id.textView);
		tv.setText("热门炫拍");
		listView = (PullToRefreshListView) findViewById(R.id.hotxpai_listview);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
            	isAddData = false;
            	page = 1;
            	getHotXpai(page);
            }
        });
		listView.setOnItemClickListener(this);
		// The first request is for page 1, since page has not changed yet.
		getHotXpai(page);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void getHotXpai(int pageid){
		// The URL carries the session id, the hot-video list type and the page number as a string.
		String url = InterfaceAddress.getHotXpai(Config.getInstance().getSessionID(), MsgConst.TPYE_HOT_VIDEO, String.valueOf(pageid));
		// Zero-padded to three digits, e.g. a code of 9 becomes "009"; the reply returns under
		// HOTXPAI.
		String methonid = String.format("%03d", MsgConst.HOTXPAI);
		Log.i(TAG, "url"+url);
		new AsyncLoader(handler).execute(methonid,url);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			// With isAddData cleared, the reply replaces all current rows rather than being added
			// after them.
			isAddData = false;
			page = 1;
			getHotXpai(page);
			break;
		
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// With ten rows loaded, a click at position 10 moves page to 2 and fetches it; this needs
		// videoAdapter to have been set by an earlier reply.
		if(position == videoAdapter.getCount()){
			page ++;
			getHotXpai(page);
		}else{
			// Other rows need an account: the positive button opens registration and the negative
			// button opens login.
			new AlertDialog.Builder(this)
			.setTitle("请先登录或注册")
			.setPositiveButton("注册",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(PreHotXpaiActivity.this,RegistrationActivity.class);
						startActivity(intent);						
						}
					})
			.setNegativeButton("登录",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(PreHotXpaiActivity.this,LoginActivity.class);
						startActivity(intent);	
						}
					}
			).show();
		}
		
	}
	

}
