/*
 * Signs a user in through Weibo OAuth and then into the app's own server. Started with a "url"
 * extra, it only shows that authorization page in a WebView. Started again with a callback Uri,
 * onCreate trades the oauth_token and oauth_verifier for an access token, fetches the Weibo
 * profile and sends a registration request through AsyncLoader. The handler then chains the server
 * replies: a registration reply or a registration error leads to a login request. The login reply
 * stores the token set, sends a profile update and, unless an error reply came first, fetches
 * invite text that share2weibo posts as a status. The handler reads oauthInfo, myInfo and user_id,
 * which only onCreate sets, so that order is required.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.RequestToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;
import com.zalviza.R;
import com.zalviza.bean.MyInfo;
import com.zalviza.bean.ReturnValue;
import com.zalviza.bean.SinaAccount;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.CustomTools;
import com.zalviza.tools.JsonTool;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements RequestListener so that update() can pass this activity as the callback for the
 * asynchronous status post.
 */
public class LoginSinaActivity extends Activity implements AsyncWeiboRunner.RequestListener {

	public static final String TAG = "LoginSinaActivity";

	private WebView wv;
	private String url;

	/**
	 * The shared Weibo object carries the verifier and token between onCreate and getUserInfo,
	 * which signs its request with mWeibo.getAccessToken().
	 */
	private Weibo mWeibo = Weibo.getInstance();;

	private AccessToken accessToken;

	private MyInfo myInfo;

	private String user_id;
	/**
	 * Filled in onCreate with oauth_token, oauth_verifier, token, token_secret and user_id; save()
	 * persists it through saveWeibo. It stays null when the activity is opened in WebView mode.
	 */
	private Map<String, String> oauthInfo;
	private String state;
	private String mobile;
	/**
	 * Parsed from the first reply the handler receives and reused unchanged for every later
	 * message.
	 */
	private SinaAccount account = null;
	/**
	 * Stays true unless an EXCEPTION, TIMEOUT or REGERROR reply arrives; the LOGIN case fetches
	 * invite text only while it is still true.
	 */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginsina);
		wv = (WebView) findViewById(R.id.loginsina_web);

		// 获取从上一个activity所传的URL
		Uri uri = getIntent().getData();
		// 从页面回来的(包括点击取消，和获取授权)
		if (uri != null) {
			// Uri.getQueryParameter returns null for a missing key, so a cancelled authorization
			// can put null values into the map.
			String oauth_token = uri.getQueryParameter("oauth_token");
			String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			// The map is built before the token exchange, so oauth_token and oauth_verifier are
			// kept even if the exchange throws.
			oauthInfo = new HashMap<String, String>();
			oauthInfo.put("oauth_token", oauth_token);
			oauthInfo.put("oauth_verifier", oauth_verifier);
			Config.getInstance().setOauth_verifier(oauth_verifier);
			Log.i(TAG, "oauth_verifier=" + oauth_verifier);
			// generateAccessToken receives only the request token, so the verifier reaches it
			// through the shared Weibo object set here.
			mWeibo.addOauthverifier(oauth_verifier);
			try {
				accessToken = mWeibo.generateAccessToken(this,
						new RequestToken(oauth_token));
				// 获取到accessToken
				Log.i(TAG,
						"accessToken.getVerifier()" + accessToken.getVerifier());
				user_id = accessToken.getParameter("user_id");
				oauthInfo.put("token", accessToken.getToken());
				oauthInfo.put("token_secret", accessToken.getSecret());
				oauthInfo.put("user_id", user_id);
				// 获取用户信息
				String json = getUserInfo(mWeibo);
				myInfo = JsonTool.ParseSinaUser(json);
				// This local url shadows the field. The registration call takes user_id with
				// "notnull" and "1" as fixed arguments.
				String url = InterfaceAddress.saveUserInfo(user_id,
						"notnull", "1");
				Log.i(TAG, "url=" + url);
				// %03d zero-pads the command constant, e.g. 7 becomes "007". AsyncLoader gets this
				// key with the URL, and the handler dispatches replies on msg.what against the
				// same MsgConst values.
				String keyCmd1 = String.format("%03d", MsgConst.REGISTRATION);
				new AsyncLoader(handler).execute(keyCmd1, url);
			} catch (Exception e) {
				// The failure is only logged; nothing is loaded into the WebView in this branch.
				Log.i(TAG, e.toString());
			}
		} else {
			// In this mode the launching Intent must carry extras with a "url" entry, or
			// getExtras() yields null here.
			url = this.getIntent().getExtras().getString("url");
			// 设置js支持
			wv.getSettings().setJavaScriptEnabled(true);
			// 设置可以支持缩放
			wv.getSettings().setSupportZoom(true);
			// 设置出现缩放工具
			wv.getSettings().setBuiltInZoomControls(true);
			// 让WebView获取焦点
			wv.requestFocus();
			// 载入URL
			wv.loadUrl(url);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The activity finishes whenever it stops, so it is not kept on the back stack once
		// another screen covers it.
		finish();
	}

	/**
	 * Builds a GET to users/show.json with the app key as source and the user_id taken from the
	 * access token, and returns the raw JSON that onCreate parses into myInfo.
	 */
	private String getUserInfo(Weibo weibo) throws MalformedURLException,
			IOException, WeiboException {
		String url = Weibo.SERVER + "users/show.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.APP_KEY);
		bundle.add("user_id", user_id);
		return weibo.request(this, url, bundle, "GET",
				mWeibo.getAccessToken());
	}

	/**
	 * Needs myInfo and oauthInfo from onCreate. It stores the token set first, then sends the
	 * profile update; birthday, province and city are sent empty.
	 */
	public void save() {
		String sNickname = myInfo.getScreenname();
		String sBirthday = "";
		String sIntroduce = myInfo.getIntrodction();
		String sProvince = "";
		String sCity = "";
		// 绑定微博
		LoginSinaActivity.this.saveWeibo(oauthInfo);
		String request = InterfaceAddress.updateUserinfo("", sNickname,
				myInfo.getGender(), sBirthday, sIntroduce, sProvince, sCity);
		Log.i(TAG, "url=" + request);
		String keyCmd1 = String.format("%03d", MsgConst.UPDATE_USER_INFO);
		new AsyncLoader(handler).execute(keyCmd1, request);
	}

	/**
	 * commit() writes synchronously. Editor.putString with a null value removes that key, so a
	 * missing map entry clears the stored value. initAccessToken reads the "token" and
	 * "token_secret" keys written here.
	 */
	public void saveWeibo(Map<String, String> weibo) {
		SharedPreferences preference = this.getSharedPreferences("weibo",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString("oauth_verifier", weibo.get("oauth_verifier"));
		edit.putString("oauth_token", weibo.get("oauth_token"));
		edit.putString("token", weibo.get("token"));
		edit.putString("token_secret", weibo.get("token_secret"));
		edit.putString("user_id", weibo.get("user_id"));
		edit.commit();
	}

	/**
	 * Created on the UI thread, so every AsyncLoader reply is handled there. Each message first
	 * takes the JSON, parses the account once and fills Config, and only then is dispatched by
	 * type.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = "";
			// When msg.obj is not a String, the cast throws and json keeps its initial empty value
			// for the account parse below.
			try {
				json = (String) msg.obj;
				Log.i(TAG, "service json= " + json);
			} catch (Exception e) {
				ReturnValue obj = (ReturnValue) msg.obj;
			}
			
			// Only the first reply is parsed; later replies such as LOGIN or INVITE leave account
			// as it is.
			if(account == null)
			{
				account = JsonTool.ParseSinaAccount(json);				
			}
			
			TelephonyManager mTelephonyMgr = (TelephonyManager) LoginSinaActivity.this
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			// IMSI and IMEI are read on each message; only the login requests below use them.
			String imsi = mTelephonyMgr.getSubscriberId();

			String imei = mTelephonyMgr.getDeviceId();

			// Device label formed from the build brand, a hyphen and the OS release string.
			mobile = Build.BRAND + "-" + Build.VERSION.RELEASE;
			// These Config setters run for every message type, before the switch, and use both
			// account and myInfo.
			Config.getInstance().setUserName(account.getUser_id());
			Config.getInstance().setNickName(myInfo.getScreenname());
			Config.getInstance().setPassWord(account.getPassword());

			switch (msg.what) {
			case MsgConst.EXCEPTION:
				isFirst = false;
				Toast.makeText(LoginSinaActivity.this,
						getString(R.string.exception), Toast.LENGTH_SHORT)
						.show();
				break;
			case MsgConst.TIMEOUT:
				 isFirst = false;
				Toast.makeText(LoginSinaActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			// A registration error still leads to a login with the same account; isFirst becomes
			// false, so no invite text is fetched afterwards.
			case MsgConst.REGERROR:
				isFirst = false;
				state = "1";
				// The login sends the password's MD5, as every other login and the re-login do.
				String request = InterfaceAddress.getLogin(
						account.getUser_id(), CustomTools.md5(account.getPassword()), imei, imsi,
						1+"", state, "1", mobile, "40.003761",
						"116.403242");
				Log.i(TAG, request);
				String keyCmd1 = String.format("%03d", MsgConst.LOGIN);
				new AsyncLoader(handler).execute(keyCmd1, request);

				
				break;
			case MsgConst.UPDATE_USER_INFO:

				// The reply to the profile update sent by save() only shows a toast.
				Toast.makeText(LoginSinaActivity.this, "获取微博信息", Toast.LENGTH_LONG).show();
				
				break;
			case MsgConst.REGISTRATION:

				// 正常登陆
				Toast.makeText(LoginSinaActivity.this, "登录成功!", Toast.LENGTH_LONG)
						.show();
				
				// The IMEI is stored in Config only on the successful registration path.
				Config.getInstance().setIMEI(imei);

				state = "1";
				// 登陆
				request = InterfaceAddress.getLogin(account.getUser_id(),
						CustomTools.md5(account.getPassword()), imei, imsi, "1", state, "1",
						mobile, "40.003761", "116.403242");

				keyCmd1 = String.format("%03d", MsgConst.LOGIN);
				Log.i(TAG, "url===" + request);
				new AsyncLoader(handler).execute(keyCmd1, request);
				break;
			// Here msg.obj is expected to be a ReturnValue; its text becomes the status text, and
			// any failure is only logged.
			case MsgConst.INVITE:
				ReturnValue returnvalue = (ReturnValue) msg.obj;
				try {
					
					share2weibo(returnvalue.getText(),"","");
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				break;

			case MsgConst.LOGIN:

				// 添加绑定信息
				save();
				// 绑定微博成功系统分享

				
				if (isFirst) {
					inviteFriends();
				}
				Intent intent = new Intent(LoginSinaActivity.this, MainTabs.class);
				startActivity(intent);
				finish();
				
				break;

			default:
				// Any other message type, including an unknown one, shows a failure toast and
				// closes the screen.
				Toast.makeText(LoginSinaActivity.this, "登录失败,请重试!",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 取邀请信息
	 * **/
	private void inviteFriends() {
		String request;
		String keyCmd1;
		// The reply is handled in the INVITE case, which posts its text to Weibo.
		request = InterfaceAddress.getInviteInfo("0");
		keyCmd1 = String.format("%03d", MsgConst.INVITE);
		new AsyncLoader(handler).execute(keyCmd1, request);
	}

	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private byte[] picdata = null;

	/**
	 * Posts msg to Weibo with the stored token, or opens the binding
	 * screen when no token is stored.
	 * 
	 * @param msg
	 *            content of share
	 */
	private void share2weibo(String msg, String vid, String paidAudition)
			throws WeiboException, Exception {
		// An empty token is what initAccessToken returns when nothing is stored. A stored token is
		// set on the shared Weibo object so the post is signed with it. Only msg is used.
		Weibo weibo = Weibo.getInstance();
		AccessToken accessToken = initAccessToken();
		if (!("".equals(accessToken.getToken()))) {
			weibo.setAccessToken(accessToken);

			// lon and lat are passed empty, so update() adds neither parameter.
			update(weibo, Weibo.APP_KEY, msg, "", "");
		} else {
			Intent intent = new Intent(LoginSinaActivity.this,
					LoginSinaInfoActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Adds lon and lat only when they are non-empty. The request is asynchronous and reports to
	 * this activity's listener methods, so the returned rlt is always the empty string, not the
	 * server response.
	 */
	private String update(Weibo weibo, String source, String statuses,
			String lon, String lat) throws MalformedURLException, IOException,
			WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", statuses);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", this);
		return rlt;
	}

	/**
	 * The three listener callbacks have empty bodies, so the outcome of the status post is not
	 * acted on.
	 */
	@Override
	public void onComplete(String response) {
	}

	@Override
	public void onError(WeiboException e) {
	}

	@Override
	public void onIOException(IOException e) {
	}

	/**
	 * Reads the stored Weibo token and secret.
	 */
	private AccessToken initAccessToken() {
		// 读取存储
		SharedPreferences preferences = getSharedPreferences("weibo",
				Context.MODE_PRIVATE);
		String token = preferences.getString("token", "");
		String token_secret = preferences.getString("token_secret", "");
		return new AccessToken(token, token_secret);

	}
}
