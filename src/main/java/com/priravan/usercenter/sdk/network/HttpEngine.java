/*
 * Singleton HTTP helper built on HttpURLConnection. Both POST variants build a body and pass it to
 * post, and downloadImage shares open and readAll, so every request gets the same 15 s connect and
 * 20 s read timeouts. Nothing throws to callers: each public method logs the exception and returns
 * null, and a non-2xx status also gives null.
 */
package com.priravan.usercenter.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求：加密的接口请求、明文的统计请求、图片下载
 */
public class HttpEngine {

	private static final String TAG = "HttpEngine";
	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 20000;

	private static HttpEngine instance;

	private HttpEngine() {
	}

	/**
	 * Creates the single shared instance lazily under the class lock.
	 */
	public static synchronized HttpEngine getInstance(Context context) {
		if (instance == null) {
			instance = new HttpEngine();
		}
		return instance;
	}

	/**
	 * POST url?appKey=appKey，请求体为 DesCipher 加密后的 json；返回服务器的原始应答，失败返回 null
	 */
	public String postEncryptedRequest(String json, String appKey, String secret, String url) {
		// The json is encrypted with secret before sending; if DesCipher returns null, no request
		// is made.
		String body = DesCipher.encryptString(json, secret);
		if (body == null) {
			return null;
		}
		try {
			// Only appKey is URL-encoded and appended as the query string, so url must not already
			// carry one. For example, the key "a b" becomes ?appKey=a+b.
			return post(url + "?appKey=" + URLEncoder.encode(appKey, "UTF-8"),
					"text/plain; charset=UTF-8", body.getBytes("UTF-8"));
		} catch (Exception e) {
			Logger.error(TAG, e);
			return null;
		}
	}

	/**
	 * 明文 JSON 的 POST；返回服务器的原始应答，失败返回 null
	 */
	public String postRequest(String json, String url) {
		try {
			return post(url, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
		} catch (Exception e) {
			Logger.error(TAG, e);
			return null;
		}
	}

	/**
	 * 下载图片，url 为空或失败时返回 null
	 */
	public Bitmap downloadImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			// Integer division by 100 keeps the status class: 200 and 204 give 2 and pass, while
			// 304 gives 3 and is rejected.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			byte[] data = readAll(conn.getInputStream());
			// decodeByteArray returns null for data that is not a decodable image, and that null
			// passes straight to the caller.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Logger.error(TAG, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	/**
	 * 发送请求体并读取应答，非 2xx 返回 null
	 */
	static String post(String url, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Fixed-length streaming sends Content-Length from body.length without buffering the
			// body; writing any other number of bytes fails.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			if (conn.getResponseCode() / 100 != 2) {
				Logger.error(TAG, "http " + conn.getResponseCode() + " " + url);
				return null;
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// Disconnecting in finally releases the connection after both success and error.
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1, so the whole response is held in
			// memory.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
