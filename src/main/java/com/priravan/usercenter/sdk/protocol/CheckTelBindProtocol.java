/*
 * Asks the checktelbind action about a login name and phone number, sending the device id as
 * device info. It returns the raw response on HTTP 200 and null for any other code.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询手机绑定状态
 */
public class CheckTelBindProtocol extends BaseProtocol {
	
	private String loginName;
	private String telephone;
	
	public CheckTelBindProtocol(Context context, CPInfo cpInfo, String loginName, String telephone) {
		super(context, cpInfo);
		this.loginName = loginName;
		this.telephone = telephone;
	}

	@Override
	public JSONObject buildParams() {
		JSONObject json = new JSONObject();
		try {


			json.put("loginName", loginName);
			// The key is "telphone", the same key that UpdateBindTelProtocol and
			// UpdatePayStatusProtocol send.
			json.put("telphone", telephone);

		} catch (JSONException e) {
			Logger.error("", e);
		}

		return json;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getAction() {
		return "checktelbind";
	}
	
	@Override
	protected JSONObject buildDeviceInfo() {
		// Only the device id goes into the device info, compared with the larger set
		// FindLocalAccountsProtocol sends.
		JSONObject json = new JSONObject();
		try {
			json.put("deviceid", SysUtils.getDeviceId(context));
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return json;
	}
	
	@Override
	public Object parseResult(int resultCode, JSONObject json) {
		// Any non-200 code yields null, so callers must null-check the result.
		if (HttpURLConnection.HTTP_OK == resultCode) {
			Logger.debug("", "MSG: " + json.toString() + "zzcc");
		} else {
			json = null;
		}

		return json;
	}
}
