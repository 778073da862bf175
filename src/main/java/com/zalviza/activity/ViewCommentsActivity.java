/*
 * Shows the comments on one video a page at a time, fetching each page through AsyncLoader and
 * adding it to a CommentAdapter. onCreate reads the video id from the intent and asks for page 1.
 * The handler builds the adapter from the first non-empty page and appends later pages to it,
 * using isAddData to tell the two cases apart. Tapping the last row fetches the next page, tapping
 * any other row opens that commenter's profile, and the reload button clears the list and starts
 * again from page 1.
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
import com.zalviza.adapter.CommentAdapter;
import com.zalviza.bean.Comment;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

/**
 * 查看评论
 */
public class ViewCommentsActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	public static final String TAG = "ViewCommentsActivity";
	private View title;
	private Button title_left, title_right;
	private ListView listview;
	private View progress;
	/**
	 * Counts from 1 and rises by one on each next-page tap; only the reload button sets it back to
	 * 1.
	 */
	private int page = 1;
	private String url;
	private String videoid;
	/**
	 * Becomes true once the adapter exists and never goes back to false, so after a reload the
	 * first page is appended to the cleared adapter rather than building a new one.
	 */
	private boolean isAddData = false;
	private Bundle bundle;
	private List<Comment> comments;
	private CommentAdapter commentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewcomment);
		bundle = getIntent().getExtras();
		videoid = bundle.getString("videoid");

		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);
		title_right.setOnClickListener(this);
		TextView textview = (TextView) title.findViewById(R.id.textView);
		textview.setText("评论");

		listview = (ListView) findViewById(R.id.viewcomment_list);
		listview.setOnItemClickListener(this);

		getComments(page);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 获取评论信息
	private void getComments(int page) {

		url = InterfaceAddress.getComments(Config.getInstance().getSessionID(),
				videoid, String.valueOf(page));

		Log.i(TAG, url);
		// The action code is sent as "050". The reply comes back under the same code, and a
		// timeout comes back as TIMEOUT.
		String actionType = String.format("%03d", MsgConst.GET_COMMENTS);
		new AsyncLoader(handler).execute(actionType, url);

	}

	/**
	 * Handler 用于通知UI修改相关组件
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.GET_COMMENTS:
				// comments holds only the most recent page returned; the adapter holds every row in the list.
				comments = (List<Comment>) msg.obj;
				// A null or empty page adds nothing. The toast tells a first load with no comments
				// apart from running past the last page.
				if (comments != null && comments.size() > 0) {
					if (isAddData) {
						commentAdapter.addList(comments);
						commentAdapter.notifyDataSetChanged();
					} else {
						commentAdapter = new CommentAdapter(
								ViewCommentsActivity.this, comments, handler);
						listview.setAdapter(commentAdapter);
						isAddData = true;
					}
				} else {
					if (isAddData) {
						Toast.makeText(ViewCommentsActivity.this,
								getString(R.string.numore_data),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ViewCommentsActivity.this, "无数据",
								Toast.LENGTH_LONG).show();
					}
				}
				// Hidden after every reply or timeout, but only the reload button shows it again,
				// so next-page loads run without it.
				progress.setVisibility(View.GONE);
				break;
			case MsgConst.TIMEOUT:
				progress.setVisibility(View.GONE);
				Toast.makeText(ViewCommentsActivity.this,
						ViewCommentsActivity.this.getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// 最后一项用于加载下一页
		if (position == (commentAdapter.getCount() - 1)) {
			// page rises even if the next page turns out empty, so a second tap asks for the page
			// after that.
			page++;
			getComments(page);
		} else {
			Intent intent = new Intent(this, UserDataActivity.class);
			Bundle bundle = new Bundle();
			// An empty user id marks a guest, who has no profile to open, so a toast is shown
			// instead of starting UserDataActivity.
			if ("".equals(((Comment) commentAdapter.getItem(position)).getUser_id())) {
				Toast.makeText(this, "此用户为游客", Toast.LENGTH_LONG).show();
			} else {
				bundle.putString("userid", ((Comment) commentAdapter.getItem(position)).getUser_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			this.finish();
			break;
		case R.id.title_bt_right:
			// 刷新数据
			progress.setVisibility(View.VISIBLE);
			if (commentAdapter != null) {
				// The adapter is emptied and redrawn at once so old rows vanish while page 1
				// loads.
				commentAdapter.clear();
				commentAdapter.notifyDataSetChanged();
			}
			page = 1;
			getComments(page);
			break;
		}
	}

}
