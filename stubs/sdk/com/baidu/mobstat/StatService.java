/*
 * Stand-in for the page-statistics SDK, which can't be had here. It only logs when a page is
 * shown and left, which is all the app asks of it; nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void onResume(Context context) {
		Log.d("StatService", "page start: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("StatService", "page end: " + context.getClass().getSimpleName());
	}
}
