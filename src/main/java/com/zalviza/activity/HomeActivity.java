/*
 * Home feed: shows a pull-to-refresh list of VideoInfo items fetched page by page through
 * AsyncLoader, with replies reaching the handler as INDEX. On start it shows the cached first page
 * from index.dat if one exists, otherwise it fetches page 1. page and isAddData carry state
 * between requests: while isAddData is false the next reply replaces the list and is cached, and
 * once it is true replies are appended. Pull-down and the right title button reset to page 1,
 * tapping the row at getCount loads the next page, and other rows open VideoInfoActivity.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "HomeActibity";
	private PullToRefreshListView listView;
	private View title;
	private Button title_left;
	private Button title_right;
	private ImageView prompt2;
	private ImageView prompt3;
	private List<VideoInfo> list;
	/**
	 * Page of the latest request: reset to 1 by refresh, raised by one on each load-more tap.
	 */
	private int page = 1;
	/**
	 * Example: refresh sets it false, the page 1 reply replaces the adapter and sets it true, and
	 * a later page 2 reply is appended.
	 */
	private boolean isAddData = false;
	private VideoAdapter videoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "HomeActivity onCreate()!");
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		prompt2 = (ImageView) findViewById(R.id.freelook_prompt2);
		prompt3 = (ImageView) findViewById(R.id.freelook_prompt3);
		// Registered before the Config.getInstance() calls that follow in onCreate.
		Config.register(this);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_right = (Button) title.findViewById(R.id.title_bt_right);

		title_left.setBackgroundResource(R.drawable.title_new);
		title_right.setBackgroundResource(R.drawable.title_reload);
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		TextView textView = (TextView) title.findViewById(R.id.textView);
		textView.setText(Config.getInstance().getNickName());

		listView = (PullToRefreshListView) findViewById(R.id.freelook_listview);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isAddData = false;
				page = 1;
				index(page);
			}
		});
		listView.setOnItemClickListener(this);

		// A non-empty cache is shown without a network call and sets isAddData, so the next INDEX
		// reply is appended; a missing, empty or unreadable cache fetches page 1 instead.
		list = loadindex();
		if (list != null && list.size() > 0) {
			videoAdapter = new VideoAdapter(this, list);
			listView.setAdapter(videoAdapter);
			isAddData = true;
		} else {
			index(page);
		}

		testLoadWeibo();
		MobclickAgent.onEvent(this, "Index");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so prompt2 hides after the left title button clears
		// "new_video".
		if (Config.getInstance().getPrompt(this, "new_video"))
			prompt2.setVisibility(View.VISIBLE);
		else {
			prompt2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Only logs the "weibo" preferences: "value is null" is the default that marks a missing key,
	 * and for the verifier only whether it is present is logged.
	 */
	public void testLoadWeibo() {
		SharedPreferences settings = HomeActivity.this.getSharedPreferences(
				"weibo", Context.MODE_PRIVATE);
		String oauth_verifier = settings.getString("oauth_verifier",
				"value is null");
		String user_id = settings.getString("user_id", "value is null");
		Log.i(TAG, "------------ weibo -------------");
		Log.i(TAG, "value is null".equals(oauth_verifier) ? "oauth_verifier missing"
				: "oauth_verifier present");
		Log.i(TAG, user_id);
	}

	/**
	 * Builds the feed URL for the session and page and starts the request; the answer arrives in
	 * the handler as INDEX or TIMEOUT.
	 */
	public void index(int page) {
		String url = InterfaceAddress.getFriendDynami(Config.getInstance()
				.getSessionID(), String.valueOf(page));
		Log.i(TAG, "url=" + url);
		// Zero-padded to "002"; the reply comes back under the same code.
		String type = String.format("%03d", MsgConst.INDEX);
		new AsyncLoader(handler).execute(new String[] {type, url});
	}

	/**
	 * Overwrites index.dat in Config's directory with the serialized list; any failure is only
	 * logged.
	 */
	public void saveindex(List<VideoInfo> list) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(
							Config.getInstance().getDir() + "/index.dat"));
			oos.writeObject(list);
			oos.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Returns null when the file is absent or reading or casting fails, and onCreate treats that
	 * the same as an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List<VideoInfo> loadindex() {
		List<VideoInfo> list = null;
		try {
			File f = new File(Config.getInstance().getDir() + "/index.dat");
			if (f.exists()) {
				ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(f));
				list = (List<VideoInfo>) ois.readObject();
				ois.close();
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			list = null;
		}

		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			// When the getIsBlackUser text is longer than 10 characters, it is shown as a toast
			// and the live screen is not opened.
			if (Config.getInstance().getIsBlackUser().length() > 10) {
				Toast.makeText(HomeActivity.this, Config.getInstance()
						.getIsBlackUser(), 5).show();
			} else {
				// Clears "new_video" before leaving, so onResume hides prompt2 on return.
				Config.getInstance().setPrompt(this, "new_video", false);
				MobclickAgent.onEvent(this, "NewXpai");
				Intent intent = new Intent(this, LiveInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.title_bt_right:
			// Besides reloading page 1, refreshes the title from Config's current nickname.
			TextView textView = (TextView) title.findViewById(R.id.textView);
			textView.setText(Config.getInstance().getNickName());
			isAddData = false;
			page = 1;
			index(page);
			break;
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.INDEX:
				Log.i(TAG, "" + msg.obj);
				list = (List<VideoInfo>) msg.obj;
				// A non-empty reply while isAddData is false replaces the whole list.
				if (list != null && list.size() > 0 && !isAddData) {
					// prompt3 shows only while "video" is set and "new_video" is cleared.
					if (Config.getInstance().getPrompt(HomeActivity.this,
							"video")
							&& !Config.getInstance().getPrompt(
									HomeActivity.this, "new_video"))
						prompt3.setVisibility(View.VISIBLE);
					else {
						prompt3.setVisibility(View.GONE);
					}
					if (videoAdapter != null)
						videoAdapter.clear();
					videoAdapter = new VideoAdapter(HomeActivity.this, list);
					listView.setAdapter(videoAdapter);
					isAddData = true;
					// Ends the pull-to-refresh state; an empty reply ends it below.
					listView.onRefreshComplete();
					// Only page 1 is cached, and the next launch shows it as page 1.
					saveindex(list);
				} else if (list != null && list.size() > 0) {
					// Later pages are added to the existing adapter, and isAddData stays true.
					videoAdapter.addList(list);
					videoAdapter.notifyDataSetChanged();
				} else {
					// A null or empty reply means there is nothing more to show, so the user is
					// told and the refresh state ends.
					Toast.makeText(HomeActivity.this,
							getString(R.string.numore_data), Toast.LENGTH_LONG)
							.show();
					listView.onRefreshComplete();
				}
				break;
			case MsgConst.TIMEOUT:
				Toast.makeText(HomeActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				// The timeout also ends the refresh state, so the list can be pulled again.
				listView.onRefreshComplete();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "position=" + position + "videoAdapter.getCount()="
				+ videoAdapter.getCount());
		// Any other position p opens adapter item p - 1, because list positions are one ahead of
		// adapter items.
		if (position == videoAdapter.getCount()) {
			page++;
			index(page);
		} else {
			// Clears "video" so that later INDEX replies keep prompt3 hidden.
			Config.getInstance().setPrompt(this, "video", false);
			Intent intent = new Intent(this, VideoInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("video",
					(VideoInfo) videoAdapter.getItem(position - 1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("VideoViewActivity", "HomeActibity onDestroy() ");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyCode=" + keyCode + " -- event=" + event);
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键：确认退出
			// Returning true consumes the back key, so the activity closes only through the
			// dialog's positive button; the negative button only closes the dialog.
			new AlertDialog.Builder(HomeActivity.this)
					.setMessage("确认退出炫拍")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
