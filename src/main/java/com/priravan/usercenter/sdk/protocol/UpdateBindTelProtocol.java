/*
 * Builds the updatebindtel request from the current session token, a timestamp and the phone,
 * code, valid code and type given to the constructor; parseResult always returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议——修改绑定手机
 */

public class UpdateBindTelProtocol extends BaseProtocol{

	private String telephone;
	private String code;
	private String validCode;
	private String type;
	
	public UpdateBindTelProtocol(Context context, CPInfo cpInfo, String telephone, String code, String validCode, String type) {
		super(context, cpInfo);
		this.telephone = telephone;
		this.code = code;
		this.validCode = validCode;
		this.type = type;
	}
	
	@Override
	public JSONObject buildParams() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			
			// The token is read from the AnzhiUserCenter singleton when params are built, not when
			// the object is constructed.
			json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			json.put("time", generateTimestamp());
			// Sent under "telphone", the same key CheckTelBindProtocol and UpdatePayStatusProtocol
			// use.
			json.put("telphone", telephone);
			json.put("code", code);
			json.put("validcode", validCode);
			json.put("type", type);
			
		} catch (JSONException e) {
			Logger.error("", e);
			// On a JSON error null is returned instead of a partly filled object.
			json = null;
		}

		return json;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getAction() {
		return "updatebindtel";
	}

	@Override
	public String parseResult(int resultCode, JSONObject response) {
		return null;
	}

}
