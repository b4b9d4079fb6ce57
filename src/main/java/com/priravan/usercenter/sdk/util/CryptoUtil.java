/*
 * Base64 helpers: encoding emits one unwrapped line, and the charset variant of decode logs any
 * failure and returns null.
 */
package com.priravan.usercenter.sdk.util;

import android.util.Base64;

/**
 * 二进制与文本互转（Base64，不换行）
 */
public class CryptoUtil {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static String decode(String data, String charset) {
		try {
			return new String(decode(data), charset);
		} catch (Exception e) {
			Logger.error("CryptoUtil", e);
			return null;
		}
	}
}
