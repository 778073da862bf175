/*
 * Shows one shared toast with recording statistics taken from Manager: elapsed time, upload speed,
 * cache remaining and the allowed live length. getInstance builds it once with Manager's context,
 * and the constructor stores the layout's TextViews in static fields that refresh then fills
 * before showing the toast. time formats the elapsed seconds and, once the configured limit is
 * reached, asks the handler given to setPreview to stop the live stream.
 */
package com.zalviza.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalviza.core.Manager;

import com.zalviza.R;
import com.zalviza.global.Config;
import com.zalviza.global.MsgConst;

import java.text.DecimalFormat;

public class InfoToast extends Toast
{
	public static final String TAG = "InfoToast";
	
	private static InfoToast instance = null;
	private static long lastRefreshTS;
	private static DecimalFormat d2f = new DecimalFormat("#");
	private static TextView durationText = null;
	private static TextView sendSpeedText = null;
	private static TextView cacheRemainText = null;
	private static TextView videoLength = null;
	private Handler preview;
	/**
	 * Allowed live length in minutes; it stays 15 unless setPreview reads a non-empty config
	 * value, which must then be numeric or parseInt throws.
	 */
	private int liveLength = 15;
	private InfoToast(Context context)
	{
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.info, null);
		setView(view);
		setDuration(Toast.LENGTH_SHORT);
		// Negating the default vertical offset moves the toast up by that amount, against the left
		// edge.
		setGravity(Gravity.LEFT, 0, getYOffset() * -1);
		durationText = (TextView) view.findViewById(R.id.TotalRecordTime);
		sendSpeedText = (TextView) view.findViewById(R.id.SendSpeed);
		cacheRemainText = (TextView) view.findViewById(R.id.CacheRemain);
		videoLength = (TextView) view.findViewById(R.id.video_length);
	}
	public void setPreview(Handler preview) {
		// The longest live video in minutes, as the splash fetched it.
		String length = Config.getInstance().getVideoLenght();
		if (length.length() > 0) {
			liveLength = Integer.parseInt(length);
		}
		Log.i(TAG, "getVideoLenght=" + liveLength);
		this.preview = preview;
	}

	public static InfoToast getInstance()
	{
		if (instance == null)
		{
			instance = new InfoToast(Manager.getContext());
		}
		return instance;
	}
	
	public void refresh()
	{
		long ts = System.currentTimeMillis();
		if (ts - lastRefreshTS > 200)
		{
			if (Manager.isRecording())
			{
				// Recording duration is in milliseconds, so it is cut to whole seconds before
				// time() splits it.
				durationText.setText(Manager.getContext().getString(R.string.info_time) + time(Manager.getRecordDuration() / 1000));
			}
			else
			{
				durationText.setText(Manager.getContext().getString(R.string.info_time) + "0" + Manager.getContext().getString(R.string.minute)+"0"+Manager.getContext().getString(R.string.second));
			}
			// d2f has no fraction digits, so 3,072 bytes per second shows as 3 KB/s; cache
			// remaining uses integer division, so 2,047 bytes shows as 1 KB.
			sendSpeedText.setText(Manager.getContext().getString(R.string.info_up) + d2f.format(Manager.getUploadingSpeed() / 1024.0)+ "KB/" + Manager.getContext().getString(R.string.second));
			cacheRemainText.setText(Manager.getContext().getString(R.string.info_cm) + Manager.getCacheRemaining() / 1024 + "KB");
			videoLength.setText("可以拍摄"+liveLength+"分钟");
			instance.show();
		}
	}
	
	public void hide()
	{
		if (instance != null)
			instance.cancel();
	}
	/**
	 * Minutes and seconds from the latest time() call.
	 */
	public long m = 0;
	public long s = 0;
	/**
	 * Splits seconds into minutes and seconds, so 125 gives 2 and 5. Once the minutes reach
	 * liveLength, every call sends SEND_STOP_LIVE to the preview handler and shows the capped
	 * length. setPreview must therefore be called before recording reaches that limit.
	 */
	public String time(long l) {
		s = l % 60;
		m = l / 60;
		String time;
		if(liveLength> m){
			time = m + Manager.getContext().getString(R.string.minute) + s + Manager.getContext().getString(R.string.second);
		}else{
			Message msg = new Message();
			msg.what = MsgConst.SEND_STOP_LIVE;
			preview.sendMessage(msg);
			// With liveLength 15 this reads 15 minutes 0 seconds, whatever the real elapsed time
			// is.
			time = liveLength + Manager.getContext().getString(R.string.minute) +0+ Manager.getContext().getString(R.string.second);
		}
		return time;
	}
}
