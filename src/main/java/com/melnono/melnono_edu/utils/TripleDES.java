/*
 * Encrypts and decrypts byte arrays with DESede in ECB mode with PKCS5 padding, and converts
 * between bytes and uppercase hex text so that ciphertext can travel as text.
 */
package com.melnono.melnono_edu.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录协议的3DES加解密（DESede，24字节密钥），密文以十六进制文本传输
 */
public class TripleDES {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] src, byte[] key) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, src, key);
	}

	public static byte[] decrypt(byte[] src, byte[] key) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, src, key);
	}

	/**
	 * A new Cipher is created on each call, so calls share no cipher state.
	 */
	private static byte[] crypt(int mode, byte[] src, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
		return cipher.doFinal(src);
	}

	/**
	 * 字节数组转十六进制文本（大写）
	 */
	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Masking with 0xff maps each byte into 0 to 255, e.g. byte -1 becomes FF instead of a
			// sign-extended value.
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 十六进制文本转字节数组
	 */
	public static byte[] hex2byte(String hex) {
		// Each pair of characters becomes one byte, e.g. "0AFF" gives 10 and -1. A trailing odd
		// character is ignored, and non-hex text throws NumberFormatException.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
