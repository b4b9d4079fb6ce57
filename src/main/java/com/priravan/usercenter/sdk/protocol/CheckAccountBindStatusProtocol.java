/*
 * Sends one login name to the checkbindinfo action and returns the whole response JSON on HTTP
 * 200, or null for any other code.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询账号绑定状态
 */
public class CheckAccountBindStatusProtocol extends BaseProtocol {
	
	private String loginName;
	
	public CheckAccountBindStatusProtocol(Context context, CPInfo cpInfo, String loginName) {
		super(context, cpInfo);
		this.loginName = loginName;
	}

	@Override
	public JSONObject buildParams() {
		JSONObject json = new JSONObject();
		try {


			json.put("loginName", loginName);

		} catch (JSONException e) {
			Logger.error("CheckAccountBindStatusProtocol", e);
		}

		return json;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getAction() {
		return "checkbindinfo";
	}
	
	@Override
	protected JSONObject buildDeviceInfo() {
		// No device info is supplied for this action, unlike CheckTelBindProtocol, which sends the
		// device id.
		return null;
	}
	
	@Override
	public Object parseResult(int resultCode, JSONObject json) {
		// Any non-200 code yields null, so callers must null-check before reading fields.
		if (HttpURLConnection.HTTP_OK == resultCode) {
			Logger.debug("", "MSG: " + json.toString() + "zzcc");
		} else {
			json = null;
		}

		return json;
	}
}
