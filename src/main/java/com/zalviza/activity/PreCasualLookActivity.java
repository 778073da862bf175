/*
 * Shows a paged list of videos to a visitor who has not signed in, loading each page in the
 * background into a pull-to-refresh list. getCasualLook builds a request from the session id and
 * page number and hands it to AsyncLoader, whose reply reaches the handler under the CASUALLOOK
 * code. The handler reads isAddData to choose between installing a fresh adapter and appending to
 * the current one. Pull-to-refresh resets page and isAddData together. Tapping the row at the
 * adapter's count loads the next page, and tapping any other row offers login or registration.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 推荐界面<br>
 * 功能描述:
 * 推荐界面<br>
 * 
 */
public class PreCasualLookActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "PreCasualLookActivity";
	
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
	 * Page number sent with the next request; starts at 1, returns to 1 on refresh or reload, and
	 * rises by one for each load-more tap.
	 */
	private int page = 1;
	/**
	 * False until a reply has installed an adapter; while it is false, the next non-empty reply
	 * replaces the whole list instead of appending to it.
	 */
	private boolean isAddData = false;  
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MsgConst.CASUALLOOK:
				list = (List<VideoInfo>) msg.obj;
				// Example: after a pull-to-refresh clears isAddData, a ten-item reply builds a new
				// adapter and ends the refresh animation, and a later ten-item reply for page 2
				// takes the append branch, leaving twenty rows.
				if (list != null && list.size() > 0 && !isAddData  ) {
					videoAdapter = new VideoAdapter(PreCasualLookActivity.this,list);
					listView.setAdapter(videoAdapter);
					isAddData = true;
					listView.onRefreshComplete();
					
				} else if (list != null && list.size() > 0 ) {
					videoAdapter.addList(list);
					videoAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(PreCasualLookActivity.this,
							getString(R.string.numore_data), Toast.LENGTH_LONG).show();
					listView.onRefreshComplete();
				}
					
				break;
			case MsgConst.TIMEOUT:
				Toast.makeText(PreCasualLookActivity.this, "连接超时", Toast.LENGTH_SHORT)
						.show();
				listView.onRefreshComplete();

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.casuallook);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_right.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);
		
		TextView tv = (TextView) title.findViewById(R.id.textView);
		tv.setText("随便看看");
		listView = (PullToRefreshListView) findViewById(R.id.casuallook_listview);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
            	isAddData = false;
            	page = 1;
            	getCasualLook(page);
            }
        });
		listView.setOnItemClickListener(this);
		// Reuses an already loaded list if one is present; otherwise the first page is requested
		// and the adapter is built when the reply arrives.
		if(list != null && list.size() > 0){
			videoAdapter = new VideoAdapter(this,list);
			listView.setAdapter(videoAdapter);
			isAddData = true;
		}else{
			getCasualLook(1);
		}
		
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 发送后台获取推荐信息
	 * 
	 * @param pageid
	 */
	private void getCasualLook(int pageid) {
		String url = InterfaceAddress.getIndex(Config.getInstance().getSessionID(), String.valueOf(pageid));
		// The request code is zero-padded to three digits, so a code of 5 becomes "005"; the reply
		// comes back to the handler under the CASUALLOOK case.
		String methonid = String.format("%03d", MsgConst.CASUALLOOK);
		new AsyncLoader(handler).execute(methonid, url);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			// videoAdapter stays null until the first non-empty reply, hence the check before
			// clearing.
			if(videoAdapter != null){
				videoAdapter.clear();
				videoAdapter.notifyDataSetChanged();
			}
			// Only page is reset here, not isAddData, so once an adapter exists the reply is
			// appended into the emptied adapter rather than replacing it.
			page = 1;
			getCasualLook(page);
			break;
		
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// With ten items loaded, a click at position 10 raises page to 2 and requests it; this
		// comparison needs videoAdapter to have been created by an earlier reply.
		if(position == videoAdapter.getCount()){
			page ++;
			getCasualLook(page);
		}else{
			// Viewing an item needs an account: the positive button opens registration and the
			// negative button opens login.
			new AlertDialog.Builder(this)
			.setTitle("请先登录或注册")
			.setPositiveButton("注册",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(PreCasualLookActivity.this,RegistrationActivity.class);
						startActivity(intent);						
						}
					})
			.setNegativeButton("登录",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(PreCasualLookActivity.this,LoginActivity.class);
						startActivity(intent);	
						}
					}
			).show();
		}
		
	}
	
}
