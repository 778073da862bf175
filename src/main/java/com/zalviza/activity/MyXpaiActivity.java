/*
 * Shows a paged list of VideoInfo items fetched for the current session. getMyXpai builds the URL
 * from the session ID and page number and hands it, with the zero-padded MY_XPAI code, to an
 * AsyncLoader built around handler. handleMessage installs a VideoAdapter on the first non-empty
 * reply and appends later pages to it. Refresh and onRestart empty the adapter and go back to page
 * 1, while tapping the last row asks for the next page. All these paths share the fields list,
 * page, isAddData and videoAdapter.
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
import com.zalviza.adapter.VideoAdapter;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

/**
 * 我的炫拍
 * 
 * 
 */
public class MyXpaiActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public final static String TAG = "MyXpaiActivity";
	private View progress;
	private View title;
	private Button title_left;
	private Button title_right;

	private ListView listView;
	private VideoAdapter videoAdapter;
	
	private List<VideoInfo> list;
	/**
	 * Once true it stays true for the life of the activity, so after a refresh empties the adapter
	 * the page-1 reply is appended to the existing adapter rather than creating a new one.
	 */
	private boolean isAddData = false;    //标示是否已经向ListView添加的数据

	/**
	 * Page sent with the next request: set back to 1 by refresh and onRestart, raised by one when
	 * the last row is tapped.
	 */
	private int page = 1;     			  //默认加载第一页数据
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it runs on the main looper and may touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.MY_XPAI: // 我的炫拍数据返回
				Log.i(TAG, String.valueOf(msg.obj));
				// Unchecked cast of the reply; null and empty are treated alike below.
				list = (List<VideoInfo>) msg.obj;
				
				//判断是否是第一次加载ListView
				if(list == null || list.size()<=0 || isAddData){   //List为空或重新取并且clear之后都不 要去设置listView的Adapter
					if(list == null || list.size()<=0){
						Toast.makeText(MyXpaiActivity.this, getString(R.string.numore_data),
								Toast.LENGTH_LONG).show();
					}else{
						videoAdapter.addList(list);
						videoAdapter.notifyDataSetChanged();
					}	
				}else{
					videoAdapter = new VideoAdapter(MyXpaiActivity.this, list);
					listView.setAdapter(videoAdapter);
					isAddData = true;
				}
				
				// Hidden for every MY_XPAI reply, including an empty one.
				progress.setVisibility(View.GONE);
				break;

			// TIMEOUT leaves the list and page as they are and only hides the spinner and toasts.
			case MsgConst.TIMEOUT: // 超时
				progress.setVisibility(View.GONE);
				Toast
						.makeText(MyXpaiActivity.this,
								getString(R.string.timeout), Toast.LENGTH_SHORT)
						.show();
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pairs with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		// requestWindowFeature has to run before setContentView, so it comes first here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myxpai);

		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);
		title_right.setOnClickListener(this);
		((TextView) title.findViewById(R.id.textView)).setText("我的炫拍");

		listView = (ListView) findViewById(R.id.myxpai_listview);
		listView.setOnItemClickListener(this);
		
		if(list!=null && list.size()>0){
			videoAdapter = new VideoAdapter(this, list);
			listView.setAdapter(videoAdapter);
			isAddData = true;
			progress.setVisibility(View.GONE);
		}else{
			// Starts the first load; the reply reaches handler later as MY_XPAI or TIMEOUT.
			getMyXpai(page);
		}
		
	}
	
	
	/**
	 * Coming back to the screen after it was stopped reloads from page 1: the spinner is shown,
	 * the adapter is emptied and notified so the old rows vanish at once, then page 1 is
	 * requested.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		progress.setVisibility(View.VISIBLE);
		// videoAdapter stays null until a non-empty reply has arrived, hence the check.
		if(videoAdapter!=null){
			videoAdapter.clear();
			videoAdapter.notifyDataSetChanged();
		}
		page = 1;
		getMyXpai(page);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 * 获取我的炫拍
	 */
	private void getMyXpai(int page) {
		// The parameter shadows the page field, so the value passed in is what goes into the URL.
		String url = InterfaceAddress.getMyxpai(Config.getInstance()
				.getSessionID(), String.valueOf(page));
		// Zero-padded to "018"; the reply comes back under the same code.
		String s = String.format("%03d", MsgConst.MY_XPAI);

		// The first element is the message code and the second the URL; handler is the one whose
		// MY_XPAI and TIMEOUT cases consume the outcome.
		new AsyncLoader(handler).execute(new String[] { s, url });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left: // 返回按钮
			finish();
			break;

		// Same reset as onRestart: show the spinner, empty the adapter, go back to page 1 and
		// fetch.
		case R.id.title_bt_right: // 刷新按钮
			progress.setVisibility(View.VISIBLE);
			if(videoAdapter!=null){
				videoAdapter.clear();
				videoAdapter.notifyDataSetChanged();
			}
			page = 1;
			getMyXpai(page);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The last row fetches the next page instead of opening a video; e.g. with 10 rows,
		// position 9 raises page from 1 to 2. The new rows are appended when handler gets the
		// reply.
		if(position == videoAdapter.getCount()-1){   //加载下一页数据，最后一个item
			page++;
			getMyXpai(page);
		}else {
			// Any other row opens VideoInfoActivity with the tapped VideoInfo as a Serializable
			// extra under "video".
			Intent intent = new Intent(this, VideoInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("video", (VideoInfo) videoAdapter.getItem(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
