/*
 * Builds request URLs for the list, related, article, image, collect and login calls and passes
 * them all through request(). request() sends a GET when there is no body and a POST otherwise,
 * and returns the whole response body. Each call blocks on the network, so it must run off the
 * main thread. Adding and deleting a collect also parse the reply and throw unless its code is the
 * success value.
 */
package com.melnono.melnono_edu.engine;

import android.content.Context;

import com.melnono.melnono_edu.utils.InputSteam2byte;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 访问资讯服务器的网络请求，返回服务器应答的字节；请求失败时抛出异常
 */
public class SendRequest {

	private static final String HOST = "http://api.example/API/ccmobile/";
	private static final String COLLECT_SUCCESS = "1";// 收藏操作成功时服务器返回的code
	/**
	 * In milliseconds, applied both to connecting and to waiting on reads.
	 */
	private static final int TIMEOUT = 5000;

	/**
	 * 文章列表；kslb是已拼好的查询片段（"&kslb[0]=500&..."），原样发送
	 */
	public static byte[] getListByte(String typeid, String kslb, String zllb,
			String flag, String count, String start, String limit) throws Exception {
		// Apart from kslb, the parameters are inserted without URL encoding, so they must already
		// be safe to use in a query string.
		return request(HOST + "list.php?typeid=" + typeid + "&zllb=" + zllb
				+ "&flag=" + flag + "&count=" + count + "&start=" + start
				+ "&limit=" + limit + kslb, null);
	}

	/**
	 * 同地区、同类别的相关文章
	 */
	public static byte[] getRelateByte(String typeid, String kslb, String zllb,
			String flag, String count) throws Exception {
		return request(HOST + "related.php?typeid=" + typeid + "&kslb=" + kslb
				+ "&zllb=" + zllb + "&flag=" + flag + "&count=" + count, null);
	}

	public static byte[] getArticleDetailByte(String aid) throws Exception {
		return request(HOST + "article.php?aid=" + aid, null);
	}

	/**
	 * 把图片下载到应用的缓存目录，返回文件路径
	 */
	public static String getBitmapPath(Context context, String url) throws Exception {
		// The file name is the text after the last slash, e.g. a path ending in b.jpg gives b.jpg.
		// Two URLs with the same last part write to the same file.
		File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(request(url, null));
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	public static void addCollect(String username, String aid) throws Exception {
		collect("add", username, aid);
	}

	public static void delCollect(String username, String aid) throws Exception {
		collect("del", username, aid);
	}

	/**
	 * 服务器返回的code不是成功时抛出异常
	 */
	private static void collect(String act, String username, String aid) throws Exception {
		byte[] data = request(HOST + "collect.php?act=" + act + "&username="
				+ URLEncoder.encode(username, "UTF-8") + "&aid=" + aid, null);
		// Called with a null context, and only the returned code is used here.
		String code = JSONPaser.parseCollectAddAndDel(null, data);
		if (!COLLECT_SUCCESS.equals(code)) {
			throw new Exception("collect " + act + " failed, code " + code);
		}
	}

	/**
	 * 用户的收藏列表
	 */
	public static byte[] getCollect(String username) throws Exception {
		// The username is URL-encoded so spaces and non-ASCII characters survive the query string.
		return request(HOST + "collect.php?act=list&username="
				+ URLEncoder.encode(username, "UTF-8"), null);
	}

	/**
	 * 把加密后的参数POST到登录（或注册）地址
	 */
	public static byte[] getLoginByte(String address, String params) throws Exception {
		return request(address, params);
	}

	/**
	 * body为null时发GET请求，否则把body作为POST内容
	 */
	private static byte[] request(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// For an error status or a timeout, getInputStream throws and callers see the request
			// as failed. The finally block disconnects on both paths.
			return InputSteam2byte.load(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
