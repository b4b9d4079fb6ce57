/*
 * Sends the updateuserinfo action with the session token, the integer type and string param passed
 * through unchanged, and a timestamp; parseResult always returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议——修改用户信息
 */

public class UpdateUserInfoProtocol extends BaseProtocol {

	private int type;
	private String param;

	public UpdateUserInfoProtocol(Context context, CPInfo cpInfo, int type, String param) {
		super(context, cpInfo);
		this.type = type;
		this.param = param;
	}

	@Override
	public JSONObject buildParams() {
		// Unlike the bind-update protocols, the object is kept on a JSON error, so a partly filled
		// object can be returned.
		JSONObject json = new JSONObject();
		try {
			json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			json.put("type", type);
			json.put("param", param);
			json.put("time", getTimestamp());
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
		return "updateuserinfo";
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {
		return null;
	}

}
