/*
 * Reads the device's line-1 number through TelephonyManager and caches it in a static field shared
 * by both class-synchronized methods; getPhoneNumber loads it only on first use.
 */
package com.priravan.usercenter.sdk.network;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * 本机号码，读取一次后缓存；没有权限或读取失败时为 ""
 */
public class PhoneNumberHelper {

	private static String phoneNumber;

	public static synchronized void loadPhoneNumber(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			number = tm.getLine1Number();
		} catch (Exception e) {
			Logger.error("PhoneNumberHelper", e);
		}
		// A failure or a null result becomes "", so the cache counts as loaded and getPhoneNumber
		// does not read it again.
		phoneNumber = number == null ? "" : number;
	}

	public static synchronized String getPhoneNumber(Context context) {
		if (phoneNumber == null) {
			loadPhoneNumber(context);
		}
		return phoneNumber;
	}
}
