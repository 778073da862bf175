/*
 * Shows the conversation with one user page by page. getPrivateDialog requests a page for the
 * userid extra, and the handler builds the adapter from the first page with data and appends later
 * pages. An empty reply shows "无数据" before any data has arrived and a no-more-data toast after
 * that. A tap on the row at getCount() - 1 loads the next page, and onRestart clears the list and
 * reloads from page 1.
 */
package com.zalviza.activity;

import android.app.Activity;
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
import com.zalviza.adapter.MyPrivateDialogAdapter;
import com.zalviza.bean.PrivateDialog;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

/**
 * 私信对话: the letters between me and one user, from the "userid" and "username" extras. Rows
 * reply or play the attached video; the last row loads the next page.
 */
public class MyPrivateDialogActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View progress;

	private View title;
	private Button title_left;

	private ListView listView;
	private List<PrivateDialog> dialogs;
	private MyPrivateDialogAdapter dialogAdapter;

	/**
	 * Both values come from the intent. userid keys the requests, both are handed to the adapter,
	 * and username also fills the heading.
	 */
	private String userid;
	private String username;

	/**
	 * The page last requested; it grows only through last-row taps and goes back to 1 in
	 * onRestart.
	 */
	private int page = 1;
	private boolean isAddData = false;   //是否已经为ListView添加过数据

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MsgConst.GET_PRIVATE_DIALOG: // 对话列表返回
				dialogs = (List<PrivateDialog>) msg.obj;

				if(dialogs != null && dialogs.size() > 0){
					if(isAddData){
						dialogAdapter.addList(dialogs);
						dialogAdapter.notifyDataSetChanged();
					}else{
						// The adapter is made from the first non-empty page only.
						dialogAdapter = new MyPrivateDialogAdapter(MyPrivateDialogActivity.this,
								dialogs, userid, username);
						listView.setAdapter(dialogAdapter);
						isAddData = true;
					}
				} else{
					// isAddData tells the two empty cases apart: with no data ever shown the toast
					// is "无数据", and an empty later page means the end was reached.
					if(isAddData){
					   Toast.makeText(MyPrivateDialogActivity.this, getString(R.string.numore_data),
						Toast.LENGTH_LONG).show();
					}else{
					   Toast.makeText(MyPrivateDialogActivity.this, "无数据",
						Toast.LENGTH_LONG).show();
					}
				}

				// The spinner is hidden after every reply of this kind, whether or not it had
				// rows.
				progress.setVisibility(View.GONE);
				break;

			// A timeout leaves the list untouched.
			case MsgConst.TIMEOUT: // 超时
				Toast.makeText(MyPrivateDialogActivity.this, getString(R.string.timeout),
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprivatedialog);
		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		((TextView) title.findViewById(R.id.textView)).setText("私信对话");

		// The letter list's link passes both extras.
		userid = getIntent().getExtras().getString("userid");
		username = getIntent().getExtras().getString("username");
		((TextView) findViewById(R.id.myprivatedialog_title)).setText("我和" + username + "的对话");

		listView = (ListView) findViewById(R.id.myprivatedialog_listview);
		listView.setOnItemClickListener(this);
		getPrivateDialog(page);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a reply: reload from page 1.
		progress.setVisibility(View.VISIBLE);
		// The adapter is null until a page with data arrives. isAddData stays true after the
		// clear, so page 1 is appended into the emptied adapter.
		if(dialogAdapter!=null){
			dialogAdapter.clear();
			dialogAdapter.notifyDataSetChanged();
		}
		page = 1;
		getPrivateDialog(page);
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
		}
	}

	/**
	 * 获取与该用户的对话
	 */
	private void getPrivateDialog(int page) {
		// No session ID is sent; the other user's id and the page number select the letters.
		String url = InterfaceAddress.getPrivateDialog(userid, String.valueOf(page));
		String s = String.format("%03d", MsgConst.GET_PRIVATE_DIALOG);
		new AsyncLoader(handler).execute(new String[] { s, url });
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The last row asks for the next page.
		if(position == dialogAdapter.getCount()-1){
			// The page number grows before the request, so a tap on the last row of page 1 asks
			// for page 2.
			page++;
			getPrivateDialog(page);
		}
	}

}
