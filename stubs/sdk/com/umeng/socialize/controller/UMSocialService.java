/*
 * Stand-in for the comment SDK's service, which can't be had here. There is no comment server:
 * openComment plainly shows that the comments of this descriptor were opened.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.widget.Toast;

public class UMSocialService {

	private final String descriptor;
	private final Config config = new Config();

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public Config getConfig() {
		return config;
	}

	public void openComment(Context context, boolean anonymous) {
		Toast.makeText(context, "评论：" + descriptor, Toast.LENGTH_SHORT).show();
	}

	/** The service's settings; only the share location is set, and there is no location to share. */
	public static class Config {

		public void setDefaultShareLocation(boolean defaultShareLocation) {
		}
	}
}
