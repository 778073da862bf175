/*
 * Shows the logged-in user's own profile and links to their videos, friends, letters, favorites,
 * notice and blacklist screens. On create it first tries the copy serialized to userinfo.dat under
 * Config's directory, and calls getmyinfo only when none can be read. Every server reply goes
 * through the handler, which shows it and writes it back to that file. getmyinfo runs again on
 * restart, on the reload button and when the edit screen returns OK. The flag extra decides
 * whether the back button shows, and the back key asks for confirmation before finishing.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.bean.MyInfo;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserInfoActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "UserInfoActivity";
	private View title;
	private View progress;
	private Button title_right, title_left;
	private Button btnEdit;
	private TextView nickname;
	private TextView address;
	private TextView introduce;
	private TextView videos;
	private TextView friendnum;
	private TextView privateletter;
	private TextView keeps;
	private TextView blacklist;
	private TextView notice;
	private String url;
	private MyInfo myInfo;
	private ImageView ivSex;
	/**
	 * Used for the avatar in ShowInfo; its callback may fire after ShowInfo has returned.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.MY_INFO:
				// A null reply counts as a failed load and only shows a toast; the fields keep
				// whatever they already display.
				myInfo = (MyInfo) msg.obj;
				if (myInfo != null) {
					ShowInfo();
					progress.setVisibility(View.GONE);
				} else {
					Toast.makeText(UserInfoActivity.this, "加载失败!",
							Toast.LENGTH_LONG).show();
					progress.setVisibility(View.GONE);
				}
				// Runs for null too: serializing null makes loadinfo read back null later, so the
				// next create goes to the server again.
				saveuserinfo(myInfo);
				break;
			case MsgConst.TIMEOUT:
				progress.setVisibility(View.GONE);
				// 网络超时
				Toast.makeText(UserInfoActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Rewrites userinfo.dat on each call; any I/O or serialization error is only logged, and the
	 * caller carries on.
	 */
	public void saveuserinfo(MyInfo minfo) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(Config.getInstance().getDir()
							+ "/userinfo.dat"));
			oos.writeObject(minfo);
			oos.close();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	/**
	 * Returns null when the file is absent or when opening, reading or casting fails, so onCreate
	 * treats null as no cache and fetches instead.
	 */
	public MyInfo loadinfo() {
		MyInfo myinfo = null;

		try {
			File f = new File(Config.getInstance().getDir() + "/userinfo.dat");
			if (f.exists()) {
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
				myinfo = (MyInfo) ois.readObject();
				ois.close();
			}
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
			// Also drops a value already read if close() throws after readObject succeeded.
			if (myinfo != null) {
				myinfo = null;
			}
		}
		return myinfo;
	}

	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo);
		title = findViewById(R.id.freelook_title);
		progress = findViewById(R.id.progress);
		TextView titleText = (TextView) title.findViewById(R.id.textView);
		titleText.setText(R.string.my_userinfo);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_right.setBackgroundResource(R.drawable.title_reload);
		// Defaults to true, so launches without the extra hide the back button;
		// UserDataFriendActivity passes false to show it.
		if (getIntent().getBooleanExtra("flag", true)) {
			title_left.setVisibility(View.GONE);
		} else {
			title_left.setBackgroundResource(R.drawable.title_back_normal);
		}
		title_right.setOnClickListener(this);
		title_left.setOnClickListener(this);
		btnEdit = (Button) findViewById(R.id.bnEdit);
		btnEdit.setOnClickListener(this);

		nickname = (TextView) findViewById(R.id.myinfo_nickname);
		ivSex = (ImageView) findViewById(R.id.myinfo_sex);
		address = (TextView) findViewById(R.id.myinfo_address);
		introduce = (TextView) findViewById(R.id.myinfo_introduce);
		videos = (TextView) findViewById(R.id.myinfo_videos);
		friendnum = (TextView) findViewById(R.id.myinfo_friends);
		privateletter = (TextView) findViewById(R.id.myinfo_privateletter);
		keeps = (TextView) findViewById(R.id.myinfo_keeps);
		blacklist = (TextView) findViewById(R.id.myinfo_blacklist);
		notice = (TextView) findViewById(R.id.myinfo_notice);

		View video = findViewById(R.id.llVideo);
		View friend = findViewById(R.id.llFriend);
		View priva = findViewById(R.id.llPrivate);
		View keep = findViewById(R.id.llKeep);
		View black = findViewById(R.id.rlBlacklist);
		View note = findViewById(R.id.rlNotice);

		video.setOnClickListener(this);
		friend.setOnClickListener(this);
		priva.setOnClickListener(this);
		keep.setOnClickListener(this);
		black.setOnClickListener(this);
		note.setOnClickListener(this);

		// A readable cache is shown at once and no request is sent; without one, the spinner stays
		// up until the handler hides it.
		myInfo = loadinfo();
		if (myInfo != null) {
			ShowInfo();
			progress.setVisibility(View.GONE);
		} else {
			getmyinfo();
		}
		MobclickAgent.onEvent(this,"MyInfo");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		progress.setVisibility(View.VISIBLE);
		// Returning to this screen always refreshes from the server, so changes show up even when
		// the cache was used on create.
		getmyinfo();
	}

	public void getmyinfo() {

		url = InterfaceAddress.getMyInformation(Config.getInstance()
				.getSessionID());
		String msgID = String.format("%03d", MsgConst.MY_INFO);
		new AsyncLoader(handler).execute(msgID, url);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			progress.setVisibility(View.VISIBLE);
			getmyinfo();
			break;
		case R.id.bnEdit:
			MobclickAgent.onEvent(this,"EditInfo");
			Intent intent0 = new Intent(UserInfoActivity.this,
					EditMyInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("myinfo", myInfo);
			intent0.putExtras(bundle);
			// Request code 1 lands in onActivityResult's else branch, where RESULT_OK reloads the
			// profile.
			startActivityForResult(intent0, 1);

			break;
		case R.id.llVideo:
			Intent intent2 = new Intent(UserInfoActivity.this,
					MyXpaiActivity.class);
			startActivity(intent2);
			break;

		case R.id.llFriend:
			Intent intent3 = new Intent(UserInfoActivity.this,
					MyfriendActivity.class);
			startActivityForResult(intent3, 2);
			break;

		case R.id.llPrivate:
			Intent intent4 = new Intent(UserInfoActivity.this,
					MyPrivateLetterActivity.class);
			startActivityForResult(intent4, 2);
			break;

		case R.id.llKeep:
			Intent intent5 = new Intent(UserInfoActivity.this,
					MyFavoritesActivity.class);
			startActivityForResult(intent5, 2);
			break;
		case R.id.rlNotice:
			Intent intent = new Intent(UserInfoActivity.this,
					NoticeActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.rlBlacklist:
			Intent intent1 = new Intent(UserInfoActivity.this,
					BlacklistActivity.class);
			startActivityForResult(intent1, 2);
			break;
		}
	}

	/**
	 * Dereferences myInfo and its getters directly; onCreate and the handler call it only after
	 * checking myInfo for null.
	 */
	void ShowInfo() {
		nickname.setText(myInfo.getScreenname());
		// Gender "0" selects the male icon; any other value selects the female one.
		if (myInfo.getGender().compareTo("0") == 0)
			ivSex.setBackgroundResource(R.drawable.icon_male);
		else
			ivSex.setBackgroundResource(R.drawable.icon_female);
		address.setText(myInfo.getAddress());
		introduce.setText(myInfo.getIntrodction());
		videos.setText(myInfo.getXpainum());
		friendnum.setText(myInfo.getFriends());
		privateletter.setText(myInfo.getPrivate_messages());
		keeps.setText(myInfo.getFavorites());
		notice.setText("(" + myInfo.getNotice() + ")");
		blacklist.setText("(" + myInfo.getBlacklist() + ")");

		// An empty avatar URL leaves the portrait with its layout background.
		if (myInfo.getUseravatar().length() > 0) {
			final ImageView portrait = (ImageView) findViewById(R.id.ivPortrait);

			// loadDrawable may return a drawable at once, which is applied below, or deliver one
			// later through the callback; both paths set the same view.
			Drawable drawable = imageLoader.loadDrawable(
					myInfo.getUseravatar(), new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null)
								portrait.setBackgroundDrawable(imageDrawable);
						}
					});
			if (drawable != null) {
				portrait.setBackgroundDrawable(drawable);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.w("bbb", String.valueOf(requestCode));
		Log.w("bbb", String.valueOf(resultCode));
		// Code 2 covers friends, letters, favorites, notice and blacklist. An OK result switches
		// the enclosing tab host to its first tab; opened from a list, outside the tabs, there is
		// none.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK && getParent() != null) {

				TabHost tabhost = ((TabActivity) this.getParent()).getTabHost();
				tabhost.setCurrentTab(0);
			}
		} else {
			// Any other request code, here only 1 from the edit button, reloads the profile on
			// RESULT_OK and ignores other results.
			switch (resultCode) {
			case Activity.RESULT_OK:
				progress.setVisibility(View.VISIBLE);
				getmyinfo();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyCode=" + keyCode + " -- event=" + event);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The cancel button's listener is empty; AlertDialog dismisses itself when either
			// button is pressed, so the screen stays open.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出炫拍")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			// consume the key so the activity only closes on confirmation
			return true;

		}

		// Keys other than back keep the default behaviour.
		return super.onKeyDown(keyCode, event);
	}

}
