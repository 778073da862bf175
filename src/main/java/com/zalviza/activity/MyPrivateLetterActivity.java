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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.MyPrivateLetterAdapter;
import com.zalviza.bean.PrivateLetter;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

/**
 * 我的私信: one row per user I have letters with. A row opens the conversation, replies or
 * plays the attached video; the last row loads the next page.
 */
public class MyPrivateLetterActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View progress;

	private View title;
	private Button title_left;
	private Button title_right;

	private ListView listView;
	/**
	 * letters holds only the latest reply's page; the rows on screen live in the adapter.
	 */
	private List<PrivateLetter> letters;
	private MyPrivateLetterAdapter letterAdapter;

	private int page = 1;
	private boolean isAddData = false;   //是否已经为ListView添加过数据

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MsgConst.MY_PRIVATELETTER: // 私信列表返回
				letters = (List<PrivateLetter>) msg.obj;

				if(letters != null && letters.size() > 0){
					if(isAddData){
						letterAdapter.addList(letters);
						letterAdapter.notifyDataSetChanged();
					}else{
						// The adapter is made from the first non-empty page only.
						letterAdapter = new MyPrivateLetterAdapter(MyPrivateLetterActivity.this, letters);
						listView.setAdapter(letterAdapter);
						isAddData = true;
					}
				} else{
					// Before any data, an empty page means the user has no letters; after that, it
					// means the end of the list.
					if(isAddData){
					   Toast.makeText(MyPrivateLetterActivity.this, getString(R.string.numore_data),
						Toast.LENGTH_LONG).show();
					}else{
					   Toast.makeText(MyPrivateLetterActivity.this, "无数据",
						Toast.LENGTH_LONG).show();
					}
				}

				// The spinner goes away whether or not the page had rows.
				progress.setVisibility(View.GONE);
				break;

			case MsgConst.TIMEOUT: // 超时
				Toast.makeText(MyPrivateLetterActivity.this, getString(R.string.timeout),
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
		setContentView(R.layout.myprivateletter);
		progress = findViewById(R.id.progress);
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_home_normal);
		title_right.setOnClickListener(this);
		((TextView) title.findViewById(R.id.textView)).setText("我的私信");

		listView = (ListView) findViewById(R.id.myprivateletter_listview);
		listView.setOnItemClickListener(this);
		getPrivateMsg(page);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a conversation or a reply: reload from page 1.
		progress.setVisibility(View.VISIBLE);
		// The adapter is null until a page with data arrives. isAddData stays true, so the
		// reloaded page 1 is appended into the cleared adapter.
		if(letterAdapter!=null){
			letterAdapter.clear();
			letterAdapter.notifyDataSetChanged();
		}
		// Restarting at 1 means the next last-row tap asks for page 2.
		page = 1;
		getPrivateMsg(page);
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
			Intent i = new Intent();
			// RESULT_OK with an empty intent lets the caller tell the home button apart from back,
			// which finishes without a result.
			setResult(Activity.RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取我的私信
	 */
	private void getPrivateMsg(int page) {
		String url = InterfaceAddress.getPrivateMsg(Config.getInstance()
				.getSessionID(), String.valueOf(page));
		String s = String.format("%03d", MsgConst.MY_PRIVATELETTER);
		new AsyncLoader(handler).execute(new String[] { s, url });
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The last row asks for the next page.
		if(position == letterAdapter.getCount()-1){
			// page grows before the request, so from page 1 the tap asks for page 2.
			page++;
			getPrivateMsg(page);
		}
	}

}
