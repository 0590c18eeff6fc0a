/*
 * Carries the version string and apk download link that SplashActivity compares with the installed
 * version and opens when the user accepts.
 */
package com.melnono.melnono_edu.doamin;

/**
 * 服务器上的版本信息
 */
public class UpdataInfo {

	private String version;//版本号
	private String apkurl;//新版本下载地址

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}
