/*
 * Stand-in for the sharing SDK's framework, which can't be had here. The app only stops it when
 * the main screen closes; the stand-in holds nothing to stop.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void stopSDK(Context context) {
	}
}
