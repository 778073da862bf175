/*
 * Shows the first page of the current session's blacklist. onCreate sets up the title bar and
 * calls getBlacklist, which sends the session ID and page through an AsyncLoader. The handler
 * builds a BlacklistAdapter on a non-empty reply, reports timeouts, and removes rows on
 * REMOVE_BLACKLIST. blacknames and blacklistAdapter are set only by that reply.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.BlacklistAdapter;
import com.zalviza.bean.Blackname;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

public class BlacklistActivity extends Activity implements
		OnClickListener{
	public static final String TAG = "BlacklistActivity";
	private View progress;
	private View title;
	private Button title_left;
	private Button title_right;
	private ListView listView;
	private List<Blackname> blacknames;
	private BlacklistAdapter blacklistAdapter;
	private String url;
	private AsyncImageLoader imageLoader=new AsyncImageLoader();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 友盟统计
		MobclickAgent.onResume(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.blacklist);

		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_home_normal);
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		TextView text = (TextView) title.findViewById(R.id.textView);
		text.setText("黑名单");
		// Only page 1 is ever requested; this screen has no paging.
		getBlacklist(1);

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
			case MsgConst.BLACKLIST:
				 blacknames = (List<Blackname>) msg.obj;
				 Log.i(TAG, "blacknames ="+(blacknames == null ? null : blacknames.size()));
				// On an empty or null reply no adapter is created and no message is shown, but the
				// progress view is still hidden.
				if (blacknames != null && blacknames.size() > 0) {
					// The list view is looked up here rather than in onCreate, so listView stays
					// null until a non-empty reply arrives.
					listView=(ListView)findViewById(R.id.blacklist_list);
					// The handler is given to the adapter, so rows can post REMOVE_BLACKLIST back here.
					blacklistAdapter=new BlacklistAdapter(BlacklistActivity.this, blacknames, handler);
					listView.setAdapter(blacklistAdapter);
				}
				progress.setVisibility(View.GONE);
				break;
			// 请求超时
			case MsgConst.TIMEOUT:
				Toast.makeText(BlacklistActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				break;
			// 移除黑名单中的一项，位置在 arg1
			case MsgConst.REMOVE_BLACKLIST:
				// arg1 must be a valid index into blacknames, and both blacknames and
				// blacklistAdapter must already be set by a non-empty BLACKLIST reply. Because
				// arg1 is an int, List.remove(int) removes by position, not by value.
				blacknames.remove(msg.arg1);
				blacklistAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			Intent i = new Intent();
			this.setResult(Activity.RESULT_OK, i);
			finish();
			break;

		}
	}

	private void getBlacklist(int pageid) {
		Log.i(TAG, "userid = "
				+ Config.getInstance().getUserName());
		// Carries the session ID from Config and the page as a string, so pageid 1 becomes "1";
		// the URL is also kept in the url field.
		url = InterfaceAddress.getMyBlackList(Config.getInstance()
				.getSessionID(), String.valueOf(pageid));
		Log.i(TAG, "url = "+url);
		// The code goes out as the three-digit string "016"; the reply comes back under the same code.
		String s = String.format("%03d", MsgConst.BLACKLIST);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { s, url });
	}
	
}
