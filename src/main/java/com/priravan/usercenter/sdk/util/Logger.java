/*
 * Writes to Android logcat under tags prefixed with tagPrefix, but only when enabled is true, and
 * it starts out false. Text messages are split so that each log call gets at most 2048 characters.
 */
package com.priravan.usercenter.sdk.util;

import android.util.Log;

public class Logger {

	private static String tagPrefix = "SampleSdk----";
	private static boolean enabled = false;
	private static long startTime = 0;

	public static void info(String tag, String msg) {
		if (enabled) {
			if (msg != null && msg.length() > 0) {
				int i = 0;
				int len = msg.length();

				while (true) {
					// With the strict less-than, a last piece of exactly 2048 characters goes
					// through the else branch; for a length of 5000 the pieces are 0-2048,
					// 2048-4096 and 4096-5000.
					if (i + 2048 < len) {
						Log.i(tagPrefix + tag, msg.substring(i, i + 2048));
						i += 2048;

					} else {
						Log.i(tagPrefix + tag, msg.substring(i, len));
						break;
					}
				}
			} else {
				// A null or empty message is logged once under the bare prefix, without the tag.
				Log.i(tagPrefix, msg);
			}
		}
	}

	public static void verbose(String tag, String msg) {
		if (enabled) {
			if (msg != null && msg.length() > 0) {
				int i = 0;
				int len = msg.length();

				while (true) {
					if (i + 2048 < len) {
						Log.v(tagPrefix + tag, msg.substring(i, i + 2048));
						i += 2048;

					} else {
						Log.v(tagPrefix + tag, msg.substring(i, len));
						break;
					}
				}
			} else {
				Log.v(tagPrefix, msg);
			}
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			if (msg != null && msg.length() > 0) {
				int i = 0;
				int len = msg.length();

				while (true) {
					if (i + 2048 < len) {
						Log.d(tagPrefix + tag, msg.substring(i, i + 2048));
						i += 2048;

					} else {
						Log.d(tagPrefix + tag, msg.substring(i, len));
						break;
					}
				}
			} else {
				Log.d(tagPrefix, msg);
			}
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			if (msg != null && msg.length() > 0) {
				int i = 0;
				int len = msg.length();

				while (true) {
					if (i + 2048 < len) {
						Log.e(tagPrefix + tag, msg.substring(i, i + 2048));
						i += 2048;

					} else {
						Log.e(tagPrefix + tag, msg.substring(i, len));
						break;
					}
				}
			} else {
				Log.e(tagPrefix, msg);
			}
		}
	}

	/**
	 * Logs the throwable's stack trace with an empty message text.
	 */
	public static void error(String tag, Throwable e) {
		if (enabled) {
			Log.e(tagPrefix + tag, "", e);
		}
	}

}
