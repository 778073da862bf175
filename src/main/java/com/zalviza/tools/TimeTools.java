/*
 * Formats times for display: BetweenNow parses a "yyyy-MM-dd HH:mm:ss" string and returns either a
 * relative label or, through dateToStr, a dated one, while timeLength turns a count of seconds
 * into a clock-style string. Everything is static and keeps no state.
 */
package com.zalviza.tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeTools {
	public static final int DAY = 0;
	public static final int YEARS= 2;
	public static final String TAG = "TimeTools";
	
	/**返回现在到视频操作时间的时间差：超过一年返回年月日时间（比如：2013-02-01 00:21），
	 * 超过一天返回月日时间（比如：02-01 00:21），否则返回类似于“21分钟前”或“5小时前”
	 * */
 	public static String BetweenNow(String strVideoTime){
		try{
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dtVideoTime = dfs.parse(strVideoTime);
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			Date dtNow = calendar.getTime();
			// Milliseconds elapsed, cut to seconds below; the units are scanned from year down and
			// the first non-zero quotient decides. For 7,500 s, years, months and days give 0 and
			// hours give 2, so "2小时前" is returned. Under a minute, or for a time in the future, no
			// case returns and the result is the empty string.
			long l= dtNow.getTime() - dtVideoTime.getTime();
			long day= l/ (1000);
			long[] times = { 1L, 60L, 3600L, 86400L, 3600L * 24 * 30,
					3600L * 24 * 365 };
			String[] timeStr = { "秒", "分钟", "小时", "天", "月", "年" };
			for (int i = times.length - 1; i >= 0; --i) {
				long temp = day / times[i];
				if (temp > 0) {
					switch (i) {
					case 5:
						return dateToStr(dtVideoTime, YEARS);
					case 4:
						return dateToStr(dtVideoTime, DAY);
					case 3:
						return dateToStr(dtVideoTime, DAY);
					case 2:
					case 1:
						return String.valueOf(temp) + timeStr[i] + "前";
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return "";
	}
	
	/**
	 * 日期转换为字符串（比如：2013-03-02 18:07 或 03-02 18:07）
	 * */
	public static String dateToStr(Date dateDate,int dateType){
		String dateString = null;
		// Any dateType other than DAY or YEARS leaves the result null.
		switch(dateType){
			case DAY: SimpleDateFormat formatts = new SimpleDateFormat("MM-dd HH:mm");
				dateString = formatts.format(dateDate);
				break;
			case YEARS: SimpleDateFormat formattds = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				dateString = formattds.format(dateDate);
				break;
		}
		return dateString;
	}
	
	/**
	 * 转换秒为00:00:00的类型
	 * */
	public static String timeLength(String timelength){
		if (null == timelength || "".equals(timelength)) {
			return "00:00";
		} else {
			int temp = Integer.parseInt(timelength);
			int hh = 0;
			int mm = 0;
			// 3725 s gives 1:02:05 and 125 s gives 02:05, since hours appear only when non-zero;
			// non-numeric input makes parseInt throw.
			if (temp >= 3600) {
			hh = temp / 3600;
				temp = temp - hh * 3600;
			}
			if (temp >= 60 && temp < 3600) {
				mm = temp / 60;
				temp = temp - mm * 60;
			}
			StringBuilder sb = new StringBuilder();
			if (hh > 0) {
				sb.append(hh + ":");
			}
			if (hh > 0 || mm >= 0)
				sb.append(String.format("%02d", mm) + ":");
			if (temp >= 0)
				sb.append(String.format("%02d", temp));
			return sb.toString();
		}
	}
}
