/*
 * Handles account sign-up, then logs the new account in. Pressing the OK button checks the name,
 * the password and its repeat, and the terms checkbox, then sends a registration request through
 * AsyncLoader. The shared handler responds to the REGISTRATION, LOGIN, REGERROR and TIMEOUT
 * message cases. On REGISTRATION it saves the credentials in Config and sends a login request, and
 * on LOGIN it opens MainTabs and closes this screen.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.CustomTools;
import com.zalviza.tools.LinkifyUtil;
import com.zalviza.tools.StringUitls;

import java.security.MessageDigest;


public class RegistrationActivity extends Activity implements OnClickListener {

	public static final String TAG = "RegistrationActivity";

	private View title;
	private Button title_left, btnok;
	private EditText editUserName, editPassword, editRePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The analytics session is started here in onCreate and is paired with
		// MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		
		// This must run before setContentView, or Android throws an exception when the feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);

		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		((TextView) title.findViewById(R.id.textView)).setText("注册");

		editUserName = (EditText) findViewById(R.id.editUserName);
		editPassword = (EditText) findViewById(R.id.editPassword);
		editRePassword = (EditText) findViewById(R.id.editRePassword);

		btnok = (Button) findViewById(R.id.btnok);
		btnok.setOnClickListener(this);

		// Makes the licence text view open LicenseActivity when tapped.
		Intent intent = new Intent();
		intent.setClass(RegistrationActivity.this, LicenseActivity.class);
		LinkifyUtil lu = new LinkifyUtil(this);
		TextView tv = (TextView) findViewById(R.id.viewLicence);
		lu.addIntentLink(intent, tv);

	}

	/**
	 * Runs on the main thread, so it can update widgets and start activities directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MsgConst.LOGIN:
					Intent intent = new Intent(RegistrationActivity.this,
							MainTabs.class);
					startActivity(intent);
					finish();
					break;
				case MsgConst.REGISTRATION:
					Toast.makeText(RegistrationActivity.this, "注册成功!",
							Toast.LENGTH_LONG).show();
					// Saves the raw field text, so any spaces stay in the stored name; onClick
					// registered the space-stripped form.
					Config.getInstance().setUserName(
							editUserName.getText().toString());
					String code = "";
					// The login request carries the MD5 digest of the password as hex, while
					// Config keeps the plain password; if hashing throws, the error is only logged
					// and the URL uses the initial value of code.
					try {
						MessageDigest md5 = MessageDigest.getInstance("MD5");
						md5.update(editPassword.getText().toString().getBytes());
						code = CustomTools.bytesToHexString3(md5.digest());
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					Config.getInstance()
							.setPassWord(editPassword.getText().toString());

					// The IMSI and IMEI need the phone-state permission, and getSubscriberId can
					// return null when no SIM is available.
					TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					String imsi = mTelephonyMgr.getSubscriberId();
					String imei = mTelephonyMgr.getDeviceId();
					Config.getInstance().setIMEI(imei);
					// Example: brand "samsung" with release "4.0.4" gives "samsung-4.0.4".
					String mobile = Build.BRAND + "-" + Build.VERSION.RELEASE;
					// The same "1" is passed as both model and state.
					String model = "1";
					String state = model;
					String source="1";
					String url = InterfaceAddress.getLogin(editUserName.getText()
							.toString(), code, imei, imsi, model,
							state, source, mobile, "40.003761", "116.403242");

					// The message id is the constant zero-padded to three digits; for example, 7
					// becomes "007".
					String message_id = String.format("%03d", MsgConst.LOGIN);
					Log.i(TAG, "url===" + url);
					new AsyncLoader(handler).execute(message_id, url);

					break;
				case MsgConst.REGERROR:
					// Only shows text when the message carries an object; a REGERROR with no
					// object is ignored.
					if (msg.obj != null) {
						Toast.makeText(RegistrationActivity.this,
								msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					break;
				case MsgConst.TIMEOUT:
					Toast.makeText(RegistrationActivity.this,
							getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
					break;

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bt_left:
				finish();
				break;
			case R.id.btnok:
				String name1 = editUserName.getText().toString();
				String password = editPassword.getText().toString();
				String repassword = editRePassword.getText().toString();

				Log.i(TAG, "name = " + name1);
				// All later checks and the request use the space-stripped name, not the raw text.
				String name = StringUitls.removeSpaces(name1);
				Log.i(TAG, ""+StringUitls.checkEmail(name));
				// A name is rejected only when it is not an email and is shorter than 5
				// characters; "abc" fails, but "abcdef" passes even though it is not an email.
				if(!(StringUitls.checkEmail(name))&&(name.length()<5)){
					editUserName.setText("");
					Toast.makeText(RegistrationActivity.this, "帐号不能为空或不是邮箱帐号!",
							Toast.LENGTH_LONG).show();
				}else if (password.length() < 6) {
					editPassword.setText("");
					editRePassword.setText("");
					Toast.makeText(RegistrationActivity.this,
							getString(R.string.enter_password),
							Toast.LENGTH_LONG).show();
				}else if (password.compareTo(repassword) != 0) {
					editPassword.setText("");
					editRePassword.setText("");
					Toast.makeText(RegistrationActivity.this,
							getString(R.string.enter_password_Consistent),
							Toast.LENGTH_LONG).show();
				}else{
					CheckBox cbAccept = (CheckBox) findViewById(R.id.checkAccept);
					// No request is sent until the terms box is ticked, even when all fields are
					// valid.
					if (cbAccept.isChecked()) {
						MobclickAgent.onEvent(this, "Reguser");
						Log.i(TAG, "removeSpaces == "+StringUitls.removeSpaces(name));
						Log.i(TAG, "checkEmail == "+StringUitls.checkEmail(name));
						
						// Registration sends the stripped name, the plain password and a fixed "0"
						// third argument.
						String url=InterfaceAddress.saveUserInfo(name, password, "0");
						String message_id = String.format("%03d", MsgConst.REGISTRATION);
						new AsyncLoader(handler).execute(message_id, url);
						
					} else {
						Toast.makeText(RegistrationActivity.this,
								getString(R.string.reg_terms),
								Toast.LENGTH_LONG).show();
					}
					
				}
				break;
			default:
				break;
		}
	}
}
