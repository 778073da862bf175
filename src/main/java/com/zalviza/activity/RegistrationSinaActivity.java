/*
 * Lets the user register by SMS. When the screen is created, a background thread fetches an XML
 * list of SMS numbers for each carrier and overwrites the four number fields. When the button is
 * pressed, the SIM operator code picks one of those numbers and a fixed text is sent to it. The
 * fields start with defaults, so a click before the fetch ends, or after it fails, still sends to
 * a number.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.zalviza.R;
import com.zalviza.tools.HttpClient;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RegistrationSinaActivity extends Activity implements OnClickListener{
	
	public static final String TAG = "RegistrationSinaActivity";
	
	private Button button;
	
	/**
	 * These are the defaults; ParseXML replaces any of them whose tag appears in the response.
	 */
	private String cmcc = "1069019555610075" ,unicom = "1069019555610075" ,telecom = "1069019555610075",fallback = "1069019555610075";
	private String xmlData = "";
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		button=(Button)findViewById(R.id.main_btn);
		button.setOnClickListener(this);
		
		String url="http://api.weibo.cn/interface/f/ttt/v3/getwmsmsnum.php?wm=4104_0009";
		
		getSMSnumber(url);
		
	}

	/**
	 * Runs the network call off the main thread; ParseXML also runs on this thread and writes the
	 * fields that onClick later reads.
	 */
	private void getSMSnumber(final String url) {
		new Thread() {
            public void run() {
            	try {
					xmlData=HttpClient.HttpGet(url);
					Log.i(TAG, "xmlData="+xmlData);
					ParseXML(xmlData);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
            }
		}.start();
	}

	/**
	 * Each start tag named cmcc, unicom, telecom or fallback replaces the matching field with its
	 * text, and other tags are ignored. A parse error is only logged, so fields read before the
	 * error keep their new values and the rest keep their old ones.
	 */
	private void ParseXML(String xmlData) {
		ByteArrayInputStream inStream = new ByteArrayInputStream(xmlData.getBytes());
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(inStream, "UTF-8");

			int eventType = parser.getEventType();

			while ((eventType != XmlPullParser.END_DOCUMENT)) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						Log.i(TAG, parser.getName());
						if ("cmcc".equals(parser.getName())) {
							cmcc = parser.nextText();
						}else if ("unicom".equals(parser.getName())) {
							unicom = parser.nextText();
						}else if ("telecom".equals(parser.getName())) {
							telecom = parser.nextText();
						}else if ("fallback".equals(parser.getName())) {
							fallback = parser.nextText();
						}
						break;
				}

				eventType = parser.next();

			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private void sendSMS(String smsNumber) {
		String strNo = smsNumber;
		Log.i(TAG, "smsNumber="+ smsNumber);
		String strContent="我正在使用#炫拍#，可以将手机拍摄的视频实时分享给好友和发布到微博。@炫拍";
		Log.i(TAG, "strContent.length()=" + strContent.length());

		SmsManager smsManager = SmsManager.getDefault();
		// The empty broadcast intent is only passed as the sent callback; nothing here listens for
		// it.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
		// Text longer than 70 characters cannot go in one Unicode SMS, so divideMessage splits it
		// and each part is sent separately.
		if (strContent.length() > 70) {
			List<String> msgs = smsManager.divideMessage(strContent);
			for (String msg : msgs) {
				smsManager.sendTextMessage(strNo, null, msg, pi, null);
			}
		} else {
			smsManager.sendTextMessage(strNo, null, strContent, pi, null);
		}

		// The toast appears as soon as the message is queued, not when it is delivered, and the
		// screen then closes.
		Toast.makeText(RegistrationSinaActivity.this, "短信发送完成,稍后查收帐号-密码.", Toast.LENGTH_LONG).show();
		
		finish();

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_btn:

				TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				String openator = telephonyManager.getSimOperator();
				// Codes "46000" and "46002" both choose the cmcc number, and any unlisted code
				// uses fallback; a null operator sends nothing.
				if (openator != null) {
					Log.i(TAG, "openator" + openator);
					if ("46000".equals(openator) || "46002".equals(openator)) {
						sendSMS(cmcc);
					} else if ("46001".equals(openator)) {
						sendSMS(unicom);
					} else if ("46003".equals(openator)) {
						sendSMS(telecom);
					} else {
						sendSMS(fallback);
					}
				}

				break;
			default:
				break;
		}
		
	}

}
