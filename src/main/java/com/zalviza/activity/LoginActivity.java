/*
 * Shows the login screen, or forwards at once to MainTabs when Config already reports login info.
 * Login hashes the password with MD5 to hex and stores the entered username and password in
 * Config. It then reads the subscriber and device IDs and sends a login URL through AsyncLoader.
 * The handler closes the progress dialog and either saves the IMEI and opens MainTabs or shows the
 * server's message. Other tiles open preview screens, registration, or a Sina Weibo dialog that
 * either registers or builds an OAuth request-token URL for LoginSinaActivity.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.weibo.net.RequestToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.zalviza.R;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.CustomTools;

import java.security.MessageDigest;

public class LoginActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "LoginActivity";
	private Button loginbtn;
	private Button reg;
	private EditText account;
	private EditText pwd;
	/**
	 * Created only when no saved login exists; login and every handler case use it.
	 */
	private ProgressDialog progress;
	private View view;
	private RelativeLayout rlItem1;
	private RelativeLayout rlItem2;
	private RelativeLayout rlItem3;
	private RelativeLayout rlItem4;	
	/**
	 * Set in login and saved to Config only when the login message arrives.
	 */
	private String imei;
	// 新浪微博开放平台创建应用时得到
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	// 定义接收授权后的回调页面，要与新浪微薄开放平台设置的一致
	// 这里定义为xpai://callBackOauth，在产生Intent时需要用到
	private static final String URL_ACTIVITY_CALLBACK = "xpai://callBackOauth";	
	/**
	 * Every case cancels the progress dialog. Cases 2, 4 and LOGINERROR show msg.obj as text, so
	 * those messages need a non-null obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.LOGIN:{
				progress.cancel();
				//保存登陆信息
				Config.getInstance().setIMEI(imei);
				Intent intent = new Intent(LoginActivity.this, MainTabs.class);
				startActivity(intent);
				finish();
				break;
			}
			case MsgConst.TIMEOUT:
				progress.cancel();	
				Toast.makeText(LoginActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				progress.cancel();					
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case MsgConst.EXCEPTION:
				progress.cancel();	
				Toast.makeText(LoginActivity.this, "登录信息异常", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				progress.cancel();
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case MsgConst.LOGINERROR:
				progress.cancel();
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "LoginActivity onCreate()!!!");
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is the order the
		// platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.switchuser);
		Config.register(LoginActivity.this);
		// 0.判断之前是否有登录记录，有则直接进入主界面
		if (loadlogin()) {
			// Finishing keeps back navigation from returning to this screen; the widgets stay
			// unset because the activity is leaving.
			Intent intent = new Intent(this, MainTabs.class);
			startActivity(intent);
			finish();
		} else {
			// 1.实例化
			progress = new ProgressDialog(this);
			progress.setTitle(R.string.loading);
			progress.setMessage(this.getString(R.string.loadcontent));
			account = (EditText) this.findViewById(R.id.login_useraccount);
			pwd = (EditText) this.findViewById(R.id.login_userpwd);
			loginbtn = (Button) this.findViewById(R.id.login_loginbtn);
			reg = (Button) this.findViewById(R.id.login_reg);
			rlItem1 = (android.widget.RelativeLayout) findViewById(R.id.rlItem1);
			rlItem2 = (android.widget.RelativeLayout) findViewById(R.id.rlItem2);
			rlItem3 = (android.widget.RelativeLayout) findViewById(R.id.rlItem3);
			rlItem4 = (android.widget.RelativeLayout) findViewById(R.id.rlItem4);
			// 2.设置事件处理和响应
			loginbtn.setOnClickListener(this);
			reg.setOnClickListener(this);
			rlItem1.setOnClickListener(this);
			rlItem2.setOnClickListener(this);
			rlItem3.setOnClickListener(this);
			rlItem4.setOnClickListener(this);			
			view = this.findViewById(R.id.freelook_title);
			TextView tv = (TextView) view.findViewById(R.id.textView);
			tv.setText(R.string.login_table);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	public boolean loadlogin() {
		// Delegates entirely to Config's stored login state.
		return Config.getInstance().HavingLoginInfo();
	}

	/**
	 * 1.登录 2.保存login信息
	 */

	public void login(String username, String password) {
		// The dialog stays up until a handler case cancels it.
		progress.show();


	String ans= "";
	try{
		//获取md5对象，jdk 内有实现
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(password.getBytes());
		ans = CustomTools.bytesToHexString3(md5.digest());
	}catch(Exception ex){
		Log.e(TAG,ex.toString());
	}


		// 存入username与password
		Config.getInstance().setUserName(username);
		Config.getInstance().setPassWord(password);
		// 进行http访问
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		imei = mTelephonyMgr.getDeviceId();
		// Brand and release joined by a dash; brand X on release 4.0 gives "X-4.0".
		String mobile = android.os.Build.BRAND + "-"+ android.os.Build.VERSION.RELEASE;

		String abTest = "1";

		// 固定的经纬度
		String geobase_x = "40.003761";
		String geobase_y = "116.403242";

		// Only the hash goes into the URL; the raw password is kept in Config alone.
		final String url = InterfaceAddress.getLogin(username, ans, imei, imsi,
				"1", abTest, "0", mobile, geobase_x, geobase_y);
		// Same zero-padded three-digit code scheme that AsyncLoader receives in LoadingActivity.
		String s=String.format("%03d", MsgConst.LOGIN);
		new AsyncLoader(this.handler).execute(s, url);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rlItem1:
			MobclickAgent.onEvent(this, "PreHotXpai");
			intent = new Intent(this, PreHotXpaiActivity.class);
			startActivity(intent);
			break;
		case R.id.rlItem2:
			MobclickAgent.onEvent(this, "PreHotComment");
			intent = new Intent(this, PreHotCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.rlItem3:
			MobclickAgent.onEvent(this, "PreLook");
			intent = new Intent(this, PreCasualLookActivity.class);
			startActivity(intent);
			break;
		case R.id.login_reg:
			intent = new Intent(this, RegistrationActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(this, "Reg");
			break;
		case R.id.login_loginbtn:
			String acc = account.getText().toString();
			String pw = pwd.getText().toString();
			Log.i(TAG, acc);
			// An empty account or password shows a toast and sends no request.
			if (acc == null || "".equals(acc) || pw == null || "".equals(pw)) {
				Toast.makeText(this, "帐号或密码不能为空!", Toast.LENGTH_LONG).show();
			} else {
				// 1.实现登录
				// 2.保存用户登录信息
				MobclickAgent.onEvent(this, "Login");
				login(account.getText().toString(), pwd.getText().toString());
			}
			break;
		case R.id.rlItem4:
			MobclickAgent.onEvent(this, "ThirdLoginSina");
			new AlertDialog.Builder(this).setTitle("新浪微博")
			.setItems(getResources().getStringArray(R.array.sinaweibo), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						Intent intent2 = 
							new Intent(LoginActivity.this, RegistrationSinaActivity.class);
						startActivity(intent2);
						break;
					case 1:
						try{
							String url = getAuthenticationURL();
							Intent intent22 = new Intent(LoginActivity.this,LoginSinaActivity.class);
							Bundle b = new Bundle();
							b.putString("url", url);
							intent22.putExtras(b);
							startActivity(intent22);
						}catch(WeiboException e){
							Log.e(TAG,e.toString());
						}

						break;
					}
				}
			}).show();

		break;
		}
	}
	public String getAuthenticationURL() throws WeiboException {
		// Sets the consumer key and secret on the shared Weibo instance, then requests a token
		// with Weibo.APP_KEY, Weibo.APP_SECRET and the callback. The token is appended to the
		// authentication URL as oauth_token.
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
		RequestToken requestToken = weibo.getRequestToken(this,
				Weibo.APP_KEY, Weibo.APP_SECRET, URL_ACTIVITY_CALLBACK);
		String url = Weibo.URL_AUTHENTICATION + "?oauth_token="
		+ requestToken.getToken();
		return url;
	}	
}
