/*
 * Builds the JSON strings handed to AnzhiCallback for login, payment and logout results; each
 * carries a callback_key naming the event and ver 1.0. A JSONException is only logged, so the
 * object built up to that point is still returned as a string.
 */
package com.priravan.usercenter.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackJson {

	public static String buildLoginResult(int code, String code_desc,
			String login_name, String nick_name, String sid, String uid) {
		JSONObject json = new JSONObject();
		try {
			json.put("callback_key", "key_login");
			json.put("ver", "1.0");
			json.put("code", code);
			// Giving put a null String removes the key, so absent fields are simply missing from
			// the output.
			json.put("code_desc", code_desc);
			json.put("login_name", login_name);
			json.put("nick_name", nick_name);
			json.put("sid", sid);
			json.put("uid", uid);
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return json.toString();
	}


	/**
	 * Differs from the six-argument form only by leaving out nick_name.
	 */
	public static String buildLoginResult(int code, String code_desc,
			String sid, String uid, String login_name) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("callback_key", "key_login");
			json.put("ver", "1.0");
			json.put("code", code);
			json.put("code_desc", code_desc);
			json.put("sid", sid);
			json.put("login_name", login_name);
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return json.toString();
	}
	

	public static String buildPayResult(String pay_type, String order_id,
			String price, String code, String desc, String time) {
		JSONObject json = new JSONObject();
		try {
			json.put("callback_key", "key_pay");
			json.put("ver", "1.0");
			json.put("pay_type", pay_type);
			json.put("order_id", order_id);
			json.put("price", price);
			// Here code is a String, unlike the int code in the login results.
			json.put("code", code);
			json.put("desc", desc);
			json.put("time", time);
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return json.toString();
	}

	public static String buildLogoutResult() {
		JSONObject json = new JSONObject();
		try {
			json.put("callback_key", "key_logout");
			json.put("ver", "1.0");
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return json.toString();
	}
}
