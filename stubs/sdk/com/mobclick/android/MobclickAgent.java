package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the analytics SDK the app reports to. It keeps the called static methods and
 * reports nothing: there is no analytics service here.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onError(Context context) {
	}
}
