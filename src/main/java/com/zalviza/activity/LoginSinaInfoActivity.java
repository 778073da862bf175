/*
 * Binds a Weibo account without signing in to the app's own server. Started with a "url" extra, it
 * shows that authorization page in a WebView. Reopened with a callback Uri, it trades the
 * oauth_token and oauth_verifier for an access token and writes the token set to the "weibo"
 * preferences. LoginSinaActivity reads those keys and opens this screen when no token is stored.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.weibo.net.AccessToken;
import com.weibo.net.RequestToken;
import com.weibo.net.Weibo;
import com.zalviza.R;
import com.zalviza.bean.MyInfo;
import com.zalviza.bean.SinaAccount;

import java.util.HashMap;
import java.util.Map;

public class LoginSinaInfoActivity extends Activity  {

	public static final String TAG = "LoginSinaInfoActivity";
	private WebView wv;
	private String url;
	private Weibo mWeibo = Weibo.getInstance();;
	private AccessToken accessToken;
	private String state;
	private String mobiletype;
	private MyInfo myInfo;

	private String user_id;
	private Map<String, String> oauthInfo;
	private SinaAccount account = null;

	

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
			String oauth_token = uri.getQueryParameter("oauth_token");
			String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			Log.i(TAG, "oauth_verifier=" + oauth_verifier);
			// The verifier travels through the shared Weibo object, since generateAccessToken
			// receives only the request token.
			mWeibo.addOauthverifier(oauth_verifier);
			try {
				accessToken = mWeibo.generateAccessToken(this,
						new RequestToken(oauth_token));
				// 获取到accessToken
				Log.i(TAG,
						"accessToken.getVerifier()" + accessToken.getVerifier());
				user_id = accessToken.getParameter("user_id");
				oauthInfo = new HashMap<String, String>();
				oauthInfo.put("oauth_token", oauth_token);
				oauthInfo.put("oauth_verifier", oauth_verifier);
				oauthInfo.put("token", accessToken.getToken());
				oauthInfo.put("token_secret", accessToken.getSecret());
				oauthInfo.put("user_id", user_id);
				// These are the same five keys that LoginSinaActivity.saveWeibo writes and
				// initAccessToken reads.
				this.saveWeibo(oauthInfo);
				Toast.makeText(this, "绑定成功", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				// On failure nothing is saved and no toast is shown; only a log line is written.
				Log.i(TAG, e.toString());
			}
			// The screen closes after the callback is handled, whether or not the exchange
			// succeeded.
			finish();
		} else {
			// In this mode the Intent must carry extras with a "url" entry.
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

	/**
	 * commit() writes synchronously, and a null value removes that key.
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

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause ends this instance, so the screen is not kept once another screen comes to the
		// front.
		this.finish();
	}

}
