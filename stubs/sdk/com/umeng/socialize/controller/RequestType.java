/*
 * Stand-in for the comment SDK's request type, which can't be had here.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
