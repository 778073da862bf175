/*
 * Runs startup behind a splash screen whose fade-in animation drives the sequence: when the fade
 * starts it requests the live length through AsyncLoader, and when it ends it checks the network,
 * fetches version info and posts the parsed Update to the shared handler. The handler runs on the
 * main thread. It stores the live length in Config, or offers an optional or forced upgrade that
 * downloads the package on a worker thread and launches the installer. Most other paths end in
 * toLogin, which may first offer GPS settings before starting LoginActivity and finishing this
 * one.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.com.zalviza.core.Manager;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.bean.ReturnValue;
import com.zalviza.bean.Update;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.JsonTool;
import com.zalviza.tools.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadingActivity extends Activity {

	public static final String TAG = "LoadingActivity";
	/**
	 * Filled from the package info in onAnimationEnd and sent to the server as the current
	 * version.
	 */
	public static String verName;
	public static int verCode;
	/**
	 * Set in onAnimationEnd and again in the handler; the upgrade dialog listeners read its
	 * download URL and description later, when a button is clicked.
	 */
	public Update update;
	/**
	 * Created only in an upgrade dialog's confirm listener; downFile, down and the IOException
	 * path all use it, so it must exist before downFile runs.
	 */
	public ProgressDialog pBar;
	/**
	 * Static and reassigned on every getVersionInfo call.
	 */
	public static HttpURLConnection conn;
	public LayoutInflater factory;


	/**
	 * Created on the main thread with the activity, so handleMessage and every Runnable posted to
	 * it run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case MsgConst.GET_LIVELENGHT:

				// A successful value is only stored here; navigation to login continues from the
				// update branch. A null value or empty text shows the error toast and goes to
				// login.
				ReturnValue value = (ReturnValue) msg.obj;
				Log.i(TAG,"value.getText()"+(value != null ? value.getText() : null));
				if (value != null && !"".equals(value.getText())) {
					Config.getInstance().setVideoLenght(value.getText());
				}else{
					Toast.makeText(LoadingActivity.this, "获取时长异常"+(value != null ? value.getValue() : ""), Toast.LENGTH_LONG).show();
					toLogin();
				}
				break;
			case MsgConst.GET_UPDATE:
				update = (Update) msg.obj;
				// A null update or an empty download URL skips every dialog and goes to login. The
				// result is compared as a string, and a null or unrecognised result falls to the
				// last else.
				if (update != null && !"".equals(update.getDownloadurl())) {
					if(update.getResult() != null && "0".equals(update.getResult())){
						//无需升级
						toLogin();
					}else if(update.getResult() != null && "1".equals(update.getResult())){
						//选择升级
						Dialog dialog = new AlertDialog.Builder(LoadingActivity.this)
						.setTitle(R.string.system_updata_table)
						.setMessage(update.getDesc())
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The dialog is built before downFile because downFile
										// shows it at once and its worker thread sets max and
										// progress on it.
										pBar = new ProgressDialog(LoadingActivity.this);
										pBar.setTitle(R.string.system_updata_down);
										pBar.setMessage(LoadingActivity.this.getString(R.string.system_updata_load));
										pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										downFile(update.getDownloadurl());
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										//判断是否登录
										toLogin();

									}
								}).create();
						dialog.show();										
					}else if(update.getResult() != null && "2".equals(update.getResult())){
						//强制升级
						Dialog dialog = new AlertDialog.Builder(LoadingActivity.this)
						.setTitle(R.string.system_updata_table)
						.setMessage(update.getDesc())
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Unlike the optional case, this progress dialog cannot be
										// cancelled, and declining the dialog ends the whole
										// process.
										pBar = new ProgressDialog(LoadingActivity.this);
										pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										pBar.setTitle(R.string.system_updata_down);
										pBar.setMessage(update.getDesc());
										pBar.setIndeterminate(false);   
										pBar.setCancelable(false);
										downFile(update.getDownloadurl());
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										//退出程序
										System.exit(0);
									}
								}).create();
						dialog.show();										
					}else if(update.getResult() != null && "3".equals(update.getResult())){
						// This branch only shows a toast and does not navigate, so the splash
						// stays on screen.
						Toast.makeText(LoadingActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
					else{
						//判断是否登录
						toLogin();
					}
				} else {
					//判断是否登录
					toLogin();
				}

				break;
			case MsgConst.EXCEPTION:
				// Only shows the timeout toast; no navigation follows.
				Toast.makeText(LoadingActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break; 
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Manager.toggleHRecorder(true);
		MobclickAgent.onResume(this);
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Config.register(LoadingActivity.this);
		Config.getInstance();
		factory = LayoutInflater.from(this);
		/***************动画设置****************/
		View iv = findViewById(R.id.flSplash);
		// Fades from 10% to full opacity over 2000 ms, and the listener below drives the rest of
		// startup.
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(2000);
		iv.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Starting the request here lets it run during the 2 s fade instead of after it.
				getLiveLength();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.i(TAG, "" + NetUtil.checkNet(LoadingActivity.this));
				String pkName = LoadingActivity.this.getPackageName();
				try {
					verName = LoadingActivity.this.getPackageManager().getPackageInfo(pkName, 0).versionName;
					// If the package lookup or the version parsing throws, the catch below skips
					// the update check and goes to login.
					verCode = LoadingActivity.this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
					if (NetUtil.checkNet(LoadingActivity.this)) {
						//获取版本更新信息
						String json = getVersionInfo("android", verName, verCode);
						update = JsonTool.ParseUpdateInfo(json);
						Message message = new Message();
						message.what = MsgConst.GET_UPDATE;
						message.obj = update;
						handler.sendMessage(message);
					} else {
						// No network: the dialog either opens wireless settings for a result or
						// exits. Returning from settings triggers onRestart, which calls toLogin.
						View exitV = LayoutInflater.from(LoadingActivity.this).inflate(R.layout.setnetdialog, null);
						AlertDialog.Builder ab = new AlertDialog.Builder(
								LoadingActivity.this);
						ab.setView(exitV);
						ab.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d,
											int which) {
										LoadingActivity.this.startActivityForResult(
												new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
									}
								});
						ab.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										//退出程序
										System.exit(0);
									}
								});
						ab.show();
					}
				} catch (Exception e) {
					Log.e(TAG,e.toString());
					toLogin();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		// Reached when returning from the wireless or security settings opened with
		// startActivityForResult, so GPS is checked again through toLogin.
		super.onRestart();
		//判断是否登录

		toLogin();
	}

	/**
	 * 从服务器获取版本信息
	 * */
	public static String getVersionInfo(String phoneType, String versionName,
			int versionCode) throws Exception {
		// Builds the request from the phone type and version. It connects with a 5000 ms timeout
		// and decodes a 200 response body as GBK. Any other status or any exception is logged and
		// yields null.
		StringBuffer sb = new StringBuffer(InterfaceAddress.getUpdateInfo(phoneType, versionName, String.valueOf(versionCode)));
		Log.i(TAG,"getVersionInfo = "+sb.toString());
		try {
			URL url = new URL(sb.toString());

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");

			Log.i(TAG,"ResponseCode = "+conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				return new String(readInputStream(inStream), "gbk");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"--"+e.toString());
		}
		return null;
	}

	/**
	 * Copies 1024-byte chunks until read returns -1, then closes the stream. For example, 2500
	 * bytes arrive as reads of 1024, 1024 and 452.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}
	void downFile(final String url){
		// Shown on the calling UI thread; the download itself runs on a new thread.
		pBar.show(); 
		new Thread(){ 
			public void run(){
				HttpClient client = new DefaultHttpClient();  
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity(); 
					// Content length is -1 when the server does not send it; the cast to int sets
					// that as max.
					long length = entity.getContentLength();   
					InputStream is = entity.getContent(); 
					FileOutputStream fileOutputStream = null;   
					pBar.setMax((int)length);
					if (is != null) {  

						// Saved as xpai2.apk at the external storage root, overwriting any earlier
						// file; update opens the same path.
						File file = new File(
								Environment.getExternalStorageDirectory(),"xpai2.apk");

						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];  
						int ch = -1;  
						int count = 0;  
						while ((ch = is.read(buf)) != -1) {  
							fileOutputStream.write(buf, 0, ch);  
							count += ch;     
							// Progress moves only when a positive length was reported. For a
							// 3145728-byte body, count grows by up to 1024 per read until it
							// reaches max.
							if (length > 0) {    
								pBar.setProgress(count);    
							}
							Log.i(TAG,ch+"");
						}   
					}    
					fileOutputStream.flush();  
					if (fileOutputStream != null) {  
						fileOutputStream.close();  
					}
					// Posts back to the UI thread to close the dialog and start the installer.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// On an I/O failure, the dialog is cancelled and login continues on the UI
					// thread.
					handler.post(new Runnable(){
						public void run(){
							pBar.cancel();
							toLogin();
						}
					});
				}

			}   
		}.start();
	}
	public void down(){  
		// Posting keeps the dialog cancel and the activity start on the main thread.
		handler.post(new Runnable(){  
			public void run(){
				pBar.cancel(); 
				update();
			}
		});
	}
	public void update(){
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		// The package-archive MIME type lets the system installer open the downloaded file; the
		// process then exits.
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xpai2.apk")), "application/vnd.android.package-archive");
		startActivity(intent); 
		System.exit(0);
	}

	public void getLiveLength() {
		final String url = InterfaceAddress.getLiveLenght();
		// The message code is sent as a zero-padded three-digit string, so a code of 7 becomes
		// "007". The handler's GET_LIVELENGHT case expects the result.
		final String s = String.format("%03d", MsgConst.GET_LIVELENGHT);
		new AsyncLoader(this.handler).execute(s, url);
	}
	/**
	 * 检查GPS后跳转到登录页
	 */
	public void toLogin() {
		// The GPS dialog appears only when the GPS provider is off and the user has not chosen to
		// stop being asked. Otherwise it goes straight to LoginActivity and finishes this
		// activity.
		LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		boolean b = isQueryGPS();
		Log.i(TAG,"isQueryGPS::"+b);
		if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !b) {
			//询问是否打开GPS
			openGPSSettings(this);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * 提醒用户打开GPS
	 */
	private void openGPSSettings(Context context) {
		View gpsEntryView = factory.inflate(R.layout.gps_dialog,null);
		final CheckBox checkBox = (CheckBox)gpsEntryView.findViewById(R.id.loading_checkbox);
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("询问").setView(gpsEntryView)
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Ticking the box with either button stores the flag, so later toLogin calls skip
				// this dialog.
				if (checkBox.isChecked()) {
					saveQueryGPS(true);
				}
				Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
				// Opened for a result; coming back triggers onRestart, which re-runs toLogin.
				startActivityForResult(intent, 0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (checkBox.isChecked()) {
					saveQueryGPS(true);
				}
				// Cancel goes to login without checking GPS again.
				Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}).create();

		dlg.show();
	}
	/**
	 * 存储用户不再查询是否接受定位
	 */
	private void saveQueryGPS(boolean b) {
		// Uses the preferences file "isGPS" with key "QueryGPS"; commit writes synchronously
		// before returning.
		SharedPreferences preference = getSharedPreferences("isGPS",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean("QueryGPS", b);
		edit.commit();
	}
	private boolean isQueryGPS() {
		SharedPreferences preference = getSharedPreferences("isGPS",
		Context.MODE_PRIVATE);
		// Defaults to false, so the GPS prompt keeps appearing until the flag has been stored.
		boolean isQuery = preference.getBoolean("QueryGPS" ,false);
		return isQuery;
	}
}
