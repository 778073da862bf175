/*
 * Lets the user search for other users by name, page through the results and open a tapped user's
 * profile. A search click resets the paging state and calls searchUserData. That sends an
 * asynchronous request whose reply reaches the handler, which either builds the list adapter from
 * the first non-empty page or appends later pages to it. Tapping the last row asks for the next
 * page, and any other row opens a profile screen. page, isAddData, friends and friendAdapter are
 * shared between the click handlers and the handler, all running on the main thread.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.SearchAdapter;
import com.zalviza.bean.UserInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.StringUitls;

import java.util.List;

/**
 * 搜索好友
 */
public class SearchFriendActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "SearchFriendActivity";

	private View title;
	/**
	 * 标题左边的按钮
	 */
	private Button title_left;
	/**
	 * 标题右边的按钮
	 */
	private Button title_right;

	private Button search;
	/**
	 * 显示进度条
	 */
	private View progress;
	/**
	 * 列表，显示好友列表
	 */
	private ListView listView;
	/**
	 * 朋友数据列表
	 */
	private List<UserInfo> friends;
	/**
	 * 自定义朋友数据适配器
	 */
	private SearchAdapter friendAdapter;
	/**
	 * 加载更多时的页码
	 */
	private int page = 1;
	/**
	 * 是否已添加数据
	 */
	private boolean isAddData = false;

	/**
	 * 输入的搜索好友条件
	 */
	private String condition;
	/**
	 * 消息
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Replies arrive on the main thread. SEARCH_FRIEND is the search result and TIMEOUT a timeout,
			// and both end with the progress view hidden.
			switch (msg.what) {
			case MsgConst.SEARCH_FRIEND:
				// friends is replaced by each reply; a null or empty list falls through to the
				// toast branch below.
				friends = (List<UserInfo>) msg.obj;
				if (friends != null && friends.size() > 0) {
					// isAddData is false after a new search, so the first non-empty page builds a
					// fresh adapter and later pages append to it. Example: page 1 brings 10 users,
					// giving 10 rows; a last-row tap brings page 2 with 5 users, giving 15 rows.
					if (isAddData) {
						// 添加数据，直接添加数据到list中
						friendAdapter.addList(friends);
						friendAdapter.notifyDataSetChanged();
					} else {
						// 加载所有数据
						friendAdapter = new SearchAdapter(SearchFriendActivity.this, friends, handler);
						listView.setAdapter(friendAdapter);
						isAddData = true;
					}
				} else {
					// An empty reply after rows are shown means the pages are used up; before any
					// rows, it means nothing matched. page was already raised by onItemClick and
					// is not rolled back.
					if (isAddData) {
						Toast.makeText(SearchFriendActivity.this, getString(R.string.numore_data), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(SearchFriendActivity.this, "无数据", Toast.LENGTH_LONG).show();
					}
				}
				progress.setVisibility(View.GONE);
				break;
			case MsgConst.TIMEOUT:
				// 请求超时
				progress.setVisibility(View.GONE);
				Toast.makeText(SearchFriendActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Analytics session start, paired with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(SearchFriendActivity.this);
		// Must run before setContentView, or Android refuses to change the window feature once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchfriend);
		title = findViewById(R.id.freelook_title);
		((TextView) title.findViewById(R.id.textView)).setText("搜索好友");
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		search = (Button) findViewById(R.id.search_btn);

		progress = findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.searchfriend_list);

		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);
		progress.setVisibility(View.GONE);

		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		// An INVISIBLE view keeps its layout space but receives no taps, so the reload branch in
		// onClick is not reachable from the screen as set up here.
		title_right.setVisibility(View.INVISIBLE);
		search.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.searchfriend_list);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(SearchFriendActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			// Reload clears the shown rows and re-requests the current page with the box's text.
			// isAddData is left as it is, so if a list was already shown, the reply is appended to
			// the emptied adapter instead of creating a new one.
			progress.setVisibility(View.VISIBLE);
			if (friendAdapter != null) {
				friendAdapter.clear();
				friendAdapter.notifyDataSetChanged();
			}

			EditText edit = (EditText) findViewById(R.id.search_edit);
			searchUserData(edit.getText().toString(), page);
			break;
		case R.id.search_btn:
			progress.setVisibility(View.VISIBLE);
			if (friendAdapter != null) {
				friendAdapter.clear();
				friendAdapter.notifyDataSetChanged();
			}

			if (friends != null)
				friends.clear();

			EditText editText = (EditText) findViewById(R.id.search_edit);
			// condition keeps the text at search time, but paging in onItemClick re-reads the edit
			// box, so text edited between taps changes the query for later pages.
			condition = editText.getText().toString();
			page = 1;
			searchUserData(condition, page);
			// Resetting after the request is sent is still in time: the reply is handled on the
			// main thread, which can only happen after this click handler returns.
			isAddData = false;
			break;
		}

	}

	/**
	 * 搜索和朋友的列表
	 * 
	 * @param userName
	 * @param page
	 */
	public void searchUserData(String userName, int page) {
		String keyword = StringUitls.removeSpaces(userName);
		// The URL carries the session ID, the keyword with spaces removed, and the page number as
		// text.
		String url = InterfaceAddress.getFindUser(Config.getInstance().getSessionID(), keyword,
				String.valueOf(page));
		// This gives "020"; the reply comes back under the same code.
		String method = String.format("%03d", MsgConst.SEARCH_FRIEND);
		// The loader gets the handler, so the result arrives in handleMessage; this method returns
		// before any result exists.
		new AsyncLoader(handler).execute(method, url);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last position works as "load more" instead of opening a profile. With 10 rows,
		// tapping position 9 requests page + 1.
		if (position == friendAdapter.getCount() - 1) {
			page++;
			EditText edit = (EditText) findViewById(R.id.search_edit);
			searchUserData(edit.getText().toString(), page);
		} else {
			UserInfo userinfo = (UserInfo) friendAdapter.getItem(position);
			Intent intent;
			// The row's user id is compared with the logged-in user name from Config. A match
			// opens the user's own info screen with flag false; otherwise the other user's data
			// screen opens with that id.
			if( userinfo.getUserid().equals(Config.getInstance().getUserName())){
				intent = new Intent(this, UserInfoActivity.class);
				intent.putExtra("flag", false);
			}else {
				intent = new Intent(this, UserDataActivity.class);
			    intent.putExtra("userid", userinfo.getUserid());
			}
			
			startActivity(intent);
		}
	}

}
