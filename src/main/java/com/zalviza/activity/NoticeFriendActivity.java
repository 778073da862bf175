/*
 * Lists notices of type "1" for the current session in pages, shown under the title "好友请求".
 * getMyNotice tags the request with the zero-padded NOTICE code. handler installs a
 * NoticeFriendAdapter on the first non-empty page and appends later pages, which are requested by
 * tapping the last row. The adapter also receives handler, and ADD_FRIEND and REJECT_ADD_FRIEND
 * replies refresh the list and toast the result. page and isAddData are never reset, so the list
 * only grows while the activity lives.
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
import com.zalviza.adapter.NoticeFriendAdapter;
import com.zalviza.bean.NoticeInfo;
import com.zalviza.bean.ReturnValue;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

/**
 * 好友请求
 * 
 * 
 */
public class NoticeFriendActivity extends Activity implements 
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "NoticeActivity";

	private View progress;

	private View title;
	private Button title_left;
	private Button title_right;

	private ListView listView;
	private List<NoticeInfo> notices;
	private NoticeFriendAdapter noticeAdapter;

	private int page = 1;   //默认加载第一页面
	
	/**
	 * Set on the first non-empty reply and never cleared. It decides between creating the adapter
	 * and appending to it, and between the two empty-reply toasts.
	 */
	private boolean isAddData = false;   //表示ListView是否已经添加数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Filled by the ADD_FRIEND and REJECT_ADD_FRIEND cases.
			ReturnValue rev = null;
			switch (msg.what) {
			case MsgConst.NOTICE: // 通知列表返回
				notices = (List<NoticeInfo>) msg.obj;
 
				// A non-empty reply either creates the adapter or, once isAddData is set, adds its
				// items after the rows already shown; e.g. 10 items from page 2 follow page 1's
				// rows.
				if(notices != null && notices.size() > 0){
					if(isAddData){
						noticeAdapter.addList(notices);
						noticeAdapter.notifyDataSetChanged();
					}else{
						// The adapter gets this handler, and the accept (ADD_FRIEND) and reject (REJECT_ADD_FRIEND)
						// results are handled below.
						noticeAdapter = new NoticeFriendAdapter(NoticeFriendActivity.this, notices,handler);
						listView.setAdapter(noticeAdapter);
						
						isAddData = true;
					}
				} else{
					//判断ListView是否已经填充注过数据了，如果是的话，则代表是从服务器上获取下一页
					//数据返回为无数据时的情况
					if(isAddData){   
						Toast.makeText(NoticeFriendActivity.this, getString(R.string.numore_data),
							Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(NoticeFriendActivity.this, "无数据",
								Toast.LENGTH_LONG).show();
					}
				}
                
				progress.setVisibility(View.GONE);
				break;
			case MsgConst.ADD_FRIEND: // 同意好友请求的结果
				rev = (ReturnValue) msg.obj;
				// The list is refreshed before the result is checked, so it redraws whether or not
				// the request succeeded.
				noticeAdapter.notifyDataSetChanged();
				// A null result shows "exception!", a value of "0" shows the success toast, and
				// any other value shows nothing.
				if (rev != null) {
					if (rev.getValue().equals("0")) {
						Toast.makeText(NoticeFriendActivity.this,
								"添加成功!", Toast.LENGTH_LONG).show();
					} 
				} else {
					Toast.makeText(NoticeFriendActivity.this,
							"exception!", Toast.LENGTH_LONG).show();
				}
				break;
			case MsgConst.REJECT_ADD_FRIEND: // 拒绝请求的结果
				rev = (ReturnValue) msg.obj;
				// Handled like ADD_FRIEND: refresh first; then "0" gives the rejected toast, null
				// gives "exception!", and other values are silent.
				noticeAdapter.notifyDataSetChanged();
				if (rev != null) {
					if (rev.getValue().equals("0")) {
						Toast.makeText(NoticeFriendActivity.this,
								"已拒绝!", Toast.LENGTH_LONG).show();
					} 
				} else {
					Toast.makeText(NoticeFriendActivity.this,
							"exception!", Toast.LENGTH_LONG).show();
				}
				break;
				
			case MsgConst.TIMEOUT: // 超时
               // Unlike the list reply, TIMEOUT leaves the adapter, page and isAddData unchanged.
               Toast.makeText(NoticeFriendActivity.this, getString(R.string.timeout),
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
		setContentView(R.layout.notice_friend);
		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_home_normal);
		title_right.setOnClickListener(this);
		((TextView) title.findViewById(R.id.textView)).setText("好友请求");

		listView = (ListView) findViewById(R.id.notice_friend_list);
		listView.setOnItemClickListener(this);
		// Loaded once here: a reload at every onStart would append the same requests again.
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

		case R.id.title_bt_right: // 主页
			// Home returns RESULT_OK with an empty Intent; back finishes without setting a result.
			Intent i = new Intent();
			setResult(Activity.RESULT_OK, i);
			finish();
			break;


		default:
			break;
		}

	}

	/**
	 * 获取好友请求通知
	 */
	private void getMyNotice(int page) {

		Log.i(TAG, "userid = " + Config.getInstance().getUserName());

		// Type "1" is the only difference from NoticeOtherActivity's request, which passes "2".
		// The parameter page shadows the field.
		String url = InterfaceAddress.getMyNotice(Config
				.getInstance().getSessionID(), String.valueOf(page), "1");
		// Both notice screens use the NOTICE code, but each passes its own handler, so their
		// replies are handled separately.
		String s = String.format("%03d", MsgConst.NOTICE);
		new AsyncLoader(handler).execute(new String[] { s, url });
	}


	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Only the last row reacts, by asking for the next page; e.g. with 20 rows shown, position
		// 19 moves page from 2 to 3.
		if(position == noticeAdapter.getCount()-1){
			page++;
			getMyNotice(page);
		}
		
	}

}
