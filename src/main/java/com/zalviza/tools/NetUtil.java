/*
 * Reports whether the device has a usable active network connection.
 */
package com.zalviza.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetUtil {
	public static final String TAG="NetUtil";
	/**
	 * Returns true only when an active network exists, reports isConnected and is in state
	 * CONNECTED. A missing service or network, or any exception, yields false.
	 */
	public static boolean checkNet(Context context)
	{
		boolean bRet=false;
		try
		{
			ConnectivityManager connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Log.i(TAG, "connectivity ="+connectivityManager);
			if (connectivityManager!=null) {
				NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
				Log.i(TAG, "info ="+networkInfo);
				if (networkInfo!=null && networkInfo.isConnected()) {
					if (networkInfo.getState()==NetworkInfo.State.CONNECTED) {
					bRet=true;	
					}
				}
			}
			
		}
		catch (Exception e) {
           Log.e(TAG, "exception="+e.toString());
		}
	return bRet;	
	}
}
