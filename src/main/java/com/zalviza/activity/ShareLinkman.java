/*
 * Lists the phone's contacts with checkboxes and texts the message from the "smstext" extra to
 * each checked contact. onCreate reads the extra, fills linkmans from the contacts provider
 * through getLinkman, and binds them to a ShareAdapter. Row taps record each checkbox state in the
 * adapter's map by position. The send button walks every row, sends the message split into
 * SMS-sized parts to the checked ones, then closes the screen. Row position, map key and linkmans
 * index all refer to the same contact.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Contacts;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.ShareAdapter;
import com.zalviza.bean.Linkman;

import java.util.ArrayList;

/**
 * 
 * 分享群发联系人
 * 
 * 
 */
public class ShareLinkman extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "ShareLinkman";
	private Button btn, btnReview; // 发送按钮，返回按钮
	private ListView listView;

	private ShareAdapter shareAdapter;
	private ArrayList<Linkman> linkmans;
	private String content;
	public static StringBuilder sb;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(ShareLinkman.this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_linkman);

		listView = (ListView) findViewById(R.id.share_listview);
		listView.setOnItemClickListener(this);
		btnReview = (Button) findViewById(R.id.share_btn_return);
		btn = (Button) findViewById(R.id.share_btn);

		btnReview.setOnClickListener(this);
		btn.setOnClickListener(this);

		// getExtras() returns null when the starting intent has no extras, so whoever launches
		// this screen must supply "smstext".
		content = getIntent().getExtras().getString("smstext");

		getLinkman();

		// linkmans stays null when the contacts query has no rows; then no adapter is bound.
		if (linkmans != null) {
			// 绑定数据到Adapter中
			shareAdapter = new ShareAdapter(this, linkmans);
			listView.setAdapter(shareAdapter);

		}
	}

	/**
	 * 得到手机所有联系人的名字和电话号码
	 */
	@SuppressWarnings("deprecation")
	public void getLinkman() {

		// 通过Content Resolver查询数据提供者
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(Contacts.Phones.CONTENT_URI, null, null, null, null);
		// Ties the cursor to the activity's lifecycle, so the activity deactivates and closes it.
		startManagingCursor(cursor);

		// 循环遍历
		if (cursor.moveToNext()) {
			linkmans = new ArrayList<Linkman>();

			for (int x = 0; x < cursor.getCount(); x++) {
				cursor.moveToPosition(x);
				// 取得联系人名字
				int nameFieldColumnIndex = cursor.getColumnIndex("name");
				int number = cursor.getColumnIndex("number");
				linkmans.add(new Linkman(cursor.getString(nameFieldColumnIndex), cursor.getString(number)));
				Log.i(TAG, String.valueOf(linkmans.size()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		sb = new StringBuilder();
		switch (v.getId()) {
		case R.id.share_btn_return:
			finish();
			break;
		case R.id.share_btn:
			int count = listView.getCount();
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> texts = smsManager.divideMessage(content); // 因为一条短信有字数限制，因此要将长短信拆分
			// Example: a message split into 2 parts with 3 checked contacts gives 6 sends and 6
			// toasts, then the completion toast.
			for (int x = 0; x < count; x++) {
				if (shareAdapter.isChildBox(x)) {
					for (String text : texts) {
						smsManager.sendTextMessage(linkmans.get(x).getPhoneNumber(), null, text, null, null);
						Log.i(TAG, linkmans.get(x).getPhoneNumber());
						Toast.makeText(this, text, Toast.LENGTH_LONG).show();
					}
				}
			}
			Toast.makeText(this, "发送完成", Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_share_checkbox);
		// Toggling the visible checkbox first and storing its new state keeps the map equal to
		// what the user sees; the send loop asks the adapter by the same position.
		checkBox.toggle();
		shareAdapter.map.put(position, checkBox.isChecked());
	}

}
