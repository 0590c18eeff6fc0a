/*
 * Reads a stream into memory in 1 KB chunks until the end of the stream and returns every byte
 * read, or an empty array for an empty stream. The stream is closed even when a read throws.
 */
package com.melnono.melnono_edu.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 把输入流读成字节数组
 */
public class InputSteam2byte {

	/**
	 * 读完整个流并关闭它
	 */
	public static byte[] load(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}
}
