/*
 * Shows the square menu screen: onCreate wires eight rows to this activity's click handler, which
 * opens other screens or, for the invite row, a dialog of sharing methods. Picking a method stores
 * it in shareType and starts an AsyncLoader request whose reply comes back to the handler on the
 * main thread. The handler passes the reply text to ShareLinkman as SMS text, or to share2weibo.
 * share2weibo posts it with a token saved in the "weibo" preferences, or opens
 * LoginSinaInfoActivity at an authentication URL when there is no token. The back key asks for
 * confirmation before finishing.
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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.weibo.net.AccessToken;
import com.weibo.net.RequestToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.zalviza.R;
import com.zalviza.bean.ReturnValue;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

/**
 * 广场
 */

public class SquareActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "SquareActivity";
	
	

	private RelativeLayout hotXpai; // 热门拍落
	private RelativeLayout hotComment; // 热门评论
	private RelativeLayout myAroundXpai; // 附近拍客
	/**
	 * Row for the live entry; its click opens AroundActivity.
	 */
	private RelativeLayout live;
	private RelativeLayout casualLook ;// 随便看看
	private RelativeLayout searchFriend ;// 查找朋友
	private RelativeLayout knowPerson ;// 可能认识的人
	private RelativeLayout invite ;// 邀请好友
	

	private View title; // 标题栏
	
	
	
    /**
     * Sharing method picked in the invite dialog: 0 sends the text by SMS through ShareLinkman, 1
     * posts it to Weibo; it stays 0 until the dialog sets it.
     */
    private int shareType;
	
    /**
     * Replies arrive here on the main thread. Case INVITE matches the code that the invite dialog
     * zero-pads into the first request element. shareType is read only when the reply arrives, so
     * a later dialog choice overrides an earlier one still pending.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.INVITE:
				try {
					// The cast and everything after it sit inside the try, so a wrong reply type
					// or a Weibo failure is only logged and nothing is shown to the user.
					ReturnValue rv = (ReturnValue) msg.obj;
					if (shareType == 0) {
						Intent intent = new Intent(SquareActivity.this,
								ShareLinkman.class);
						Bundle bundle = new Bundle();
						bundle.putString("smstext", rv.getText());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						// Image path and video type are passed as empty strings, so only the reply
						// text is shared.
						share2weibo(rv.getText(), "", "");
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Paired with MobclickAgent.onPause in onPause for analytics.
		MobclickAgent.onResume(this);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square);

		// The title bar is an included layout, so its text view is looked up inside it.
		title = findViewById(R.id.freelook_title);
		((TextView) title.findViewById(R.id.textView)).setText("广场");
		
		knowPerson = (RelativeLayout) findViewById(R.id.rlKnowperson);
		searchFriend = (RelativeLayout) findViewById(R.id.rlSearch);
		hotXpai = (RelativeLayout) findViewById(R.id.rlHotxpai);
		hotComment = (RelativeLayout) findViewById(R.id.rlHotcomment);
		myAroundXpai = (RelativeLayout) findViewById(R.id.rlAround);
		live = (RelativeLayout) findViewById(R.id.rlLive);
		casualLook = (RelativeLayout) findViewById(R.id.rlCasual);
		invite = (RelativeLayout) findViewById(R.id.rlInvite);
		
		// All rows share this activity as listener, and onClick tells them apart by view id.
		knowPerson.setOnClickListener(this);
		searchFriend.setOnClickListener(this);
		hotXpai.setOnClickListener(this);
		hotComment.setOnClickListener(this);
		myAroundXpai.setOnClickListener(this);
		live.setOnClickListener(this);
		casualLook.setOnClickListener(this);
		invite.setOnClickListener(this);
		
		MobclickAgent.onEvent(this, "Square");
	}
	
	           
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

	@Override
	public void onClick(View v) {

		// Most branches log an analytics event and then start another activity with no extras.
		switch (v.getId()) {
		
		case R.id.rlSearch:
			MobclickAgent.onEvent(this, "SearchUser");
			Intent intent = new Intent(SquareActivity.this,
					SearchFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.rlKnowperson:
			MobclickAgent.onEvent(this, "PerhapsKnow");
			Intent intentKnow = new Intent(SquareActivity.this, KnowPersonActivity.class);
			startActivity(intentKnow);
			break;
		// Item positions 0 and 1 follow R.array.funclist; both send the same invite-info request
		// and differ only in shareType and the SIM check.
		case R.id.rlInvite:
			new AlertDialog.Builder(SquareActivity.this)
			.setTitle("炫享方式")
			.setItems(getResources().getStringArray(R.array.funclist),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0:
								shareType = 0;
								// SMS sharing needs a ready SIM card; in any other SIM state a
								// toast asks the user to check the card and no request is sent,
								// though shareType is already 0.
								TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
								if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
								String url = InterfaceAddress.getInviteInfo("0");
								// The reply code is formatted as three digits, "057".
								String what = String.format("%03d", MsgConst.INVITE);
								new AsyncLoader(handler).execute(
										new String[] { what, url });
								}
								else {
									Toast.makeText(SquareActivity.this,
											"请检查您的手机卡", Toast.LENGTH_LONG).show();
								}
								break;
							case 1:
								// Weibo sharing sends the request without checking the SIM state.
								shareType = 1;
								String url = InterfaceAddress.getInviteInfo("0");
								String what = String.format("%03d", MsgConst.INVITE);
								new AsyncLoader(handler).execute(
										new String[] { what, url });
								break;
							}
						}
					}).show();
			break;
		case R.id.rlHotxpai:
			MobclickAgent.onEvent(this, "HotXpai");
			Intent intent1 = new Intent(SquareActivity.this, HotXpaiActivity.class);
			startActivity(intent1);
			break;
		case R.id.rlHotcomment:
			MobclickAgent.onEvent(this, "HotComment");
			Intent intent2 = new Intent(SquareActivity.this, HotCommentActivity.class);
			startActivity(intent2);
			break;
		// This branch logs no analytics event.
		case R.id.rlLive:
			Intent renqiintent = new Intent(SquareActivity.this,AroundActivity.class);
			startActivity(renqiintent);
			break;
		case R.id.rlCasual:
			MobclickAgent.onEvent(this, "LookXpai");
			Intent intent3 = new Intent(SquareActivity.this, CasualLookActivity.class);
			startActivity(intent3);
			break;
		}
	}

	/**
	 * Posts content when a token is stored, otherwise opens the login screen. An empty token,
	 * which is what a missing preference yields, counts as not logged in. In that case the content
	 * is dropped, so the user must invite again after logging in.
	 */
	private void share2weibo(String content, String imagePath, String videoType)
			throws WeiboException, Exception {
		Weibo weibo = Weibo.getInstance();
		AccessToken accessToken = initAccessToken();
		if (!"".equals(accessToken.getToken())) {
			// The token is set on the shared Weibo instance and read back from it for the call.
			weibo.setAccessToken(accessToken);
			weibo.share2weibo(SquareActivity.this, weibo.getAccessToken()
					.getToken(), weibo.getAccessToken().getSecret(), content,
					imagePath, videoType);
		} else {
			String url = getAuthenticationURL();
			Intent intent = new Intent(SquareActivity.this,
					LoginSinaInfoActivity.class);
			Bundle b = new Bundle();
			b.putString("url", url);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/** 初始化AccessToken */
	private AccessToken initAccessToken() {
		// Missing keys default to empty strings, so an unsaved login yields an AccessToken with an
		// empty token and secret rather than null.
		SharedPreferences sdp = getSharedPreferences("weibo",
				Context.MODE_PRIVATE);
		String token = sdp.getString("token", "");
		String token_secret = sdp.getString("token_secret", "");
		// Only the presence of each value is logged; the value itself is masked.
		Log.i(TAG, "token::" + (token.length() > 0 ? "***" : ""));
		Log.i(TAG, "token_secret::" + (token_secret.length() > 0 ? "***" : ""));
		AccessToken accessToken = new AccessToken(token, token_secret);
		return accessToken;
	}

	/** 获取鉴权URL */
	private String getAuthenticationURL() throws WeiboException {
		String url = "";
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
		RequestToken requestToken = weibo.getRequestToken(
				SquareActivity.this, Weibo.APP_KEY, Weibo.APP_SECRET,
				"xpai://callBackOauthInfo");
		url = Weibo.URL_AUTHENTICATION + "?oauth_token="
				+ requestToken.getToken();
		return url;
	}
	
	/** ------------------------------- 按键监听 ---------------------------------- */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyCode=" + keyCode + " -- event=" + event);
		// Returning true consumes the back press, so the activity stays open until the user
		// confirms; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("确认退出炫拍")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
							SquareActivity.this.finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							/* User clicked Cancel */
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
