/*
 * Stand-in for the comment SDK's service factory, which can't be had here: one service per
 * descriptor (the app passes the article's aid).
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
