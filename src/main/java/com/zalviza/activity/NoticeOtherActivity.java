/*
 * Lists notices of type "2" for the current session in pages, shown under the title "系统通知".
 * getMyNotice passes the zero-padded NOTICE code and the URL to an AsyncLoader built around
 * handler. The first non-empty reply creates a NoticeOtherAdapter, and later ones are appended.
 * Tapping the last row requests the next page. page only rises and isAddData, once set, stays set,
 * so the list grows for as long as the activity lives.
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
import com.zalviza.adapter.NoticeOtherAdapter;
import com.zalviza.bean.NoticeInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

/**
 * 系统通知
 * 
 * 
 */
public class NoticeOtherActivity extends Activity implements 
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "NoticeActivity";

	private View progress;

	private View title;
	private Button title_left;
	private Button title_right;

	private ListView listView;
	private List<NoticeInfo> notices;
	private NoticeOtherAdapter noticeAdapter;

	/**
	 * Raised by one each time the last row is tapped; nothing sets it back to 1.
	 */
	private int page = 1;
	/**
	 * Decides whether a reply creates the adapter or is appended, and which toast an empty reply
	 * shows.
	 */
	private boolean isAddData = false;   //是否已经为ListView添加过数据
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MsgConst.NOTICE: // 通知列表返回
				notices = (List<NoticeInfo>) msg.obj;
 
				// Example: page 1 with 15 notices creates the adapter; tapping row 14 requests
				// page 2, whose items are appended after the first 15.
				if(notices != null && notices.size() > 0){
					if(isAddData){
						noticeAdapter.addList(notices);
						noticeAdapter.notifyDataSetChanged();
					}else{
						// The adapter gets this handler, which acts only on the list reply (NOTICE) and
						// the timeout (TIMEOUT).
						noticeAdapter = new NoticeOtherAdapter(NoticeOtherActivity.this, notices,handler);
						listView.setAdapter(noticeAdapter);
						isAddData = true;
					}
				} else{
					// An empty reply after data is shown means the requested page had nothing,
					// hence the no-more-data text; before any data the toast is "无数据".
					if(isAddData){
					   Toast.makeText(NoticeOtherActivity.this, getString(R.string.numore_data),
						Toast.LENGTH_LONG).show();
					}else{
					   Toast.makeText(NoticeOtherActivity.this, "无数据",
						Toast.LENGTH_LONG).show();
					}
				}

				// Hidden after every list reply, empty or not.
				progress.setVisibility(View.GONE);
				break;

				
			case MsgConst.TIMEOUT: // 超时
               // TIMEOUT changes nothing but the spinner and a short toast.
               Toast.makeText(NoticeOtherActivity.this, getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				break;
				
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the feature to apply.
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
		((TextView) title.findViewById(R.id.textView)).setText("系统通知");

		listView = (ListView) findViewById(R.id.notice_other_list);
		listView.setOnItemClickListener(this);
		getMyNotice(page);
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	
    	MobclickAgent.onPause(this);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left: // 返回按钮
			finish();
			break;

		// Home returns RESULT_OK with an empty Intent; back finishes without a result.
		case R.id.title_bt_right: // 主页
			Intent i = new Intent();
			setResult(Activity.RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取系统通知
	 */
	private void getMyNotice(int page) {

		Log.i(TAG, "userid = " + Config.getInstance().getUserName());

		// Passes "2" where NoticeFriendActivity passes "1"; otherwise the two requests are built
		// the same way.
		String url = InterfaceAddress.getMyNotice(Config
				.getInstance().getSessionID(), String.valueOf(page), "2");
		String s = String.format("%03d", MsgConst.NOTICE);
		new AsyncLoader(handler).execute(new String[] { s, url });
	}


	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Only the last row reacts, by requesting the next page; positions count from 0, so with
		// 15 rows it is position 14.
		if(position == noticeAdapter.getCount()-1){
			page++;
			getMyNotice(page);
		}
		
	}

	
}
