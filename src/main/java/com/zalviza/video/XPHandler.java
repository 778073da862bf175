/*
 * Receives callbacks from the live-streaming core and drives the preview screen's session:
 * onHandshake logs in with the stored credentials, a successful onAuthResponse starts recording
 * when the preview reports status 1, and onStreamIdNotify keeps the stream id and sends a title
 * update and the device location through AsyncLoader to a caller-supplied handler. getInstance
 * hands out one lazily created instance, and the live id and context are static. SetConText must
 * run before callbacks that use mPreview, and setVideoTitle or setHandler before the stream id
 * arrives. Other callbacks mostly log and return true.
 */
package com.zalviza.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.zalviza.core.AHandler;
import cn.com.zalviza.core.Manager;

import com.zalviza.activity.PreviewActivity;
import com.zalviza.bean.ReturnValue;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.io.IOException;
import java.net.UnknownHostException;

public class XPHandler extends AHandler
{
	private static final String TAG = "XPHandler";
	private static XPHandler instance = null;
	private String title1;
	private PreviewActivity mPreview = null;
	public LocationManager locationManager;
    private static Context mContext = null;
    /**
     * Stream id from the latest onStreamIdNotify; null until the first one, empty after
     * ClearLiveID.
     */
    private static String liveVideoID;
    /**
     * msgid and url are set by SetMsgID and SetUrl and read only by vidoeparam.
     */
    private int msgid;
    private String url;
	/* Message return value */
	public static final int ERR_CONNECTION_FAILED = 0x00010004;
	public static final int VIDEO_TIME_OUT = 0x00010032;
	public static final int SET_VIDEO_RESULT = 0x00010033;
	public static final int SET_COMMENT_RESULT = 0x00010034;
	public static final int SET_PRIVATE_RESULT = 0x00010035;
	public static final int SET_VIDEO_POS = 0x00010036;
	public static final int SHOW_MESSAGE = 0x00010036;
	
	public static final int APP_PREPARE_RECORD = 0x00010022;
	public static final int APP_START_RECORD = 0x00010023;
	public static final int APP_STOP_RECORD = 0x00010024;
	public static final int NEED_LOGIN = 0x00010031;


	/**
	 * Bundle key under which a SHOW_MESSAGE message carries its toast text.
	 */
	private static final String MSG_CONTENT = "msg_content";

	public static void ClearLiveID()
	{
		liveVideoID = "";
	}

	public static String GetLiveID()
	{
		return liveVideoID;
	}

	public static XPHandler getInstance()
	{
		if (instance == null)
			instance = new XPHandler();
		return instance;
	}

	public void SetUrl(String value)
	{
		this.url = value;
	}

	public void SetMsgID(int id)
	{
		this.msgid = id;
	}

	public void SetConText(PreviewActivity preview)
	{
		this.mPreview = preview;
		mContext = preview;
	}

	/**
	 * Handles loader replies and local requests, then always passes the message on to AHandler's
	 * handleMessage, so every message, handled here or not, also reaches the base class.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// The four loader replies below expect msg.obj to be a ReturnValue; any other non-null
		// type fails the cast.
		switch (msg.what)
		{
		case MsgConst.SET_VIDEO_TITLE:
			if (msg.obj != null)
			{
				ReturnValue mv = (ReturnValue) msg.obj;
				Log.w(TAG, "result:" + mv.getValue());
				Log.w(TAG, "items:" + mv.getText());
			}
			break;
		case MsgConst.SEND_PRIVATE_MSG:
			if (msg.obj != null)
			{
				ReturnValue mv = (ReturnValue) msg.obj;
				Log.w(TAG, "result:" + mv.getValue());
				Log.w(TAG, "items:" + mv.getText());

			}
			break;
		case MsgConst.SET_VIDEO_INFO:
			if (msg.obj != null)
			{
				ReturnValue mv = (ReturnValue) msg.obj;
				Log.w(TAG, "result:" + mv.getValue());
				Log.w(TAG, "items:" + mv.getText());

			}
			break;
		case MsgConst.SET_VIDEO_COMMENT:
			if (msg.obj != null)
			{
				ReturnValue mv = (ReturnValue) msg.obj;
				Log.w(TAG, "result:" + mv.getValue());
				Log.w(TAG, "items:" + mv.getText());
			}
			break;

		case SHOW_MESSAGE:
			// Shown with the static context from SetConText, so that must have been called first.
			String result = msg.getData().getString(MSG_CONTENT);
			Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
			break;

		case VIDEO_TIME_OUT:
			Manager.stopRecord();
			break;
		}
		super.handleMessage(msg);
	}

	@Override
	public boolean onHandshake()
	{
		Log.d(TAG, "onHandshake");

		// The login result comes back later through onAuthResponse.
		Manager.tryLogin(Config.getInstance().getUserName(),Config.getInstance().getPassWord(),"LPWZ");
		return true;
	}

	@Override
	public boolean onAuthResponse(boolean result)
	{
		if (result)
		{
			Log.i(TAG, "Login ok");
			// mPreview must be set by SetConText first; status 1 is the only one that starts
			// recording here.
			if(mPreview.GetStatus() == 1)
			{
				Manager.startRecord(106, Manager.OPT_BOTH_AUDIO_AND_VIDEO_FRAME, Config.bitRate, 20);
			}
		}
		else
		{
			Log.i(TAG, "Login failed");
			// A failed login is posted back to this handler as NEED_LOGIN; handleMessage has no
			// case for it, so only the base class sees it.
			Message msg = new Message();
			msg.what = NEED_LOGIN;
			sendMessage(msg);
		}
		return true;
	}

	@Override
	public boolean onConnected()
	{
		Log.i(TAG, "Connect to server successfully");
		return true;
	}

	@Override
	public boolean onConnectFail()
	{
		Log.i(TAG, "Connect to server fail");
		return true;
	}

	@Override
	public boolean onRefresh()
	{
		return true;
	}

	private Handler handler = null;

	public void setVideoTitle(Handler handle, String title)
	{
		// Overwrites any handler set earlier, unlike setHandler, which only fills an empty slot.
		this.handler = handle;
		title1 = title;
	}

	public void setHandler(Handler handle)
	{
		if(this.handler == null)
		{
			this.handler = handle;
		}
	}

	@Override
	public boolean onStreamIdNotify(String stream_id)
	{
		Log.i(TAG, "Get Stream ID: " + stream_id);
		// Kept so vidoeparam and the location listener can address this stream.
		liveVideoID = stream_id;
		String url = InterfaceAddress.setVideoTitle(stream_id, title1);
		// Message ids are zero-padded to three digits, "028". The result goes to the
		// handler set by setVideoTitle or setHandler.
		String msgID = String.format("%03d", MsgConst.SET_VIDEO_TITLE);
		new AsyncLoader(handler).execute(msgID, url);
		// Location is sent only if a last known position exists; see getLocation.
		setGPSinfo(stream_id);
		return true;
	}

	@Override
	public boolean onUploadFileStart(String file_name)
	{
		Log.i(TAG, "onUploadFileStart: " + file_name);
		return true;
	}

	@Override
	public boolean onUploadFileEnd(String file_id, String file_name)
	{
		Log.i(TAG, "onUploadFileEnd: " + file_id + " " + file_name);
		return true;
	}

	@Override
	public boolean onRecvTextMessage(String from, String msg)
	{
		Log.i(TAG, String.format("Recv text msg from %s: %s", from, msg));
		return true;
	}

	@Override
	public boolean onStreamUploaded(String stream_id)
	{
		String rslt = String.format("Finished uploading stream %s", stream_id);
		Log.i(TAG, rslt);

		Message msg = new Message();
		msg.what = SHOW_MESSAGE;
		Bundle bdl = new Bundle();
		bdl.putString(MSG_CONTENT, rslt);
		msg.setData(bdl);
		// Posted rather than shown directly, so the toast is made on this handler's looper thread
		// through the SHOW_MESSAGE case.
		XPHandler.getInstance().sendMessage(msg);
		return true;
	}

	public void vidoeparam()
	{

		// Replies come to this handler, not the caller-supplied one; SetUrl and SetMsgID must be
		// called first, and the stream id is appended to the url.
		String msgID = String.format("%03d", msgid);
		Log.i(TAG, "url===" + url.toString());
		new AsyncLoader(this).execute(msgID, url + liveVideoID);
	}

	@Override
	public boolean onTakePicture(String file_id)
	{
		return true;
	}

	public void showpropmt()
	{
		// A live recording is stopped before asking whether to reconnect.
		if(mPreview.GetStatus() == 1)
		{
			Manager.stopRecord();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mPreview);
		builder.setMessage("重新连接？").setTitle("网络错误").setCancelable(false);
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				try
				{
					// Retry sets a 15-second network timeout and re-initializes the connection; a
					// false result posts ERR_CONNECTION_FAILED to this handler, while exceptions
					// are only logged.
					Manager.setNetTimeout(15000);
					if (!Manager.initNet("ps.xpai.tv", Integer.parseInt("9999"), 15000))
					{
						Message msg = new Message();
						msg.what = ERR_CONNECTION_FAILED;
						sendMessage(msg);
					}
				}
				catch (UnknownHostException e)
				{
					Log.e(TAG, e.toString());
				}
				catch (IOException e)
				{
					Log.e(TAG, e.toString());
				}
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Exit closes the preview activity.
				mPreview.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 直播结束消息回调
	 * 
	 * @param data_size
	 *            上传文件大小
	 * @param duration
	 *            录制时间
	 * @return boolean 是否成功处理该回调
	 */
	@Override
	public boolean onRecordFinished(int data_size, int duration)
	{
		return true;
	}
	
	private void setGPSinfo(String hashid)
	{
		Location location = getLocation();
		if (location != null)
		{
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			Log.i(TAG, "-Latitude：" + latitude + "\n-Longitude" + longitude);
			String url = InterfaceAddress.setVideoinfo(hashid, String.valueOf(longitude), String.valueOf(latitude), "");
			// Message id 48 formats as "048"; the reply goes to the same handler as the title
			// update.
			String msgID = String.format("%03d", 48);
			new AsyncLoader(handler).execute(msgID, url);
		}
		else
		{
			Log.i(TAG, "---Unable to get geographic information---");
		}
	}
	public Location getLocation(){
		// Depends on mPreview, so SetConText must have run.
		locationManager = (LocationManager)mPreview. getSystemService(Context.LOCATION_SERVICE);
	    Location location = null;
	    try{
	    //根据设备上所有可用的LocationProvider对象的优先级进行检索
	    Criteria criteria = new Criteria();
	    //设置查询条件
	    criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    criteria.setAltitudeRequired(false);
	    criteria.setBearingRequired(false);
	    criteria.setCostAllowed(true);
	    criteria.setPowerRequirement(Criteria.POWER_LOW);
	    //获取最合适的位置提供者
	    String provider = locationManager.getBestProvider(criteria, true);
	    //获取该提供者最后已知的位置
	    location = locationManager.getLastKnownLocation(provider);
	    }catch(Exception e){
	    	// Any exception from choosing a provider or reading its last location is logged, and
	    	// location stays null.
	    	Log.e(TAG, e.toString());
	    }
	    if(location != null){
	    	double latitude = location.getLatitude();
	        double longitude = location.getLongitude();
	    	// A found position is also saved in Config as the last GPS fix, latitude first.
	    	Config.getInstance().setLastGPS(String.valueOf(latitude), String.valueOf(longitude));
		    Log.i(TAG, "location.getLatitude()="+latitude);
		    Log.i(TAG, "location.getLongitude()="+longitude);
	    }
	    return location;
	}
	
	/**
	 * When a position update arrives, sends it as video info for the current live id through the
	 * title handler; the other callbacks only log or do nothing.
	 */
	private LocationListener locationListener=new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Log.i(TAG, "-Latitude：" + latitude + "\n-Longitude"
                    + longitude);
            String url = InterfaceAddress.setVideoinfo(GetLiveID(), String.valueOf(longitude), String.valueOf(latitude), "");
            String msgID = String.format("%03d", 48);
            new AsyncLoader(handler).execute(msgID, url);
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        	Log.i(TAG, "---Unable to get geographic information---" + provider);
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Runs vidoeparam when executed, for example when posted to a handler.
     */
    private Runnable runSetVideoTitle = new Runnable(){
		@Override
		public void run() {
			vidoeparam();
		}
	};
}
