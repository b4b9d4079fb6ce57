/*
 * Builds the updatepaystatus request from the session token, pay password, code, phone, valid
 * code, the integer isPayPassword flag and a timestamp; parseResult always returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议——修改支付状态
 */

public class UpdatePayStatusProtocol extends BaseProtocol {

	private String payPassword;
	private String code;
	private String telephone;
	private String validCode;
	/**
	 * Sent unchanged as the integer value of ispaypwd.
	 */
	private int isPayPassword;

	public UpdatePayStatusProtocol(Context context, CPInfo cpInfo, String payPassword, String code, String telephone,
			String validCode, int isPayPassword) {
		super(context, cpInfo);
		this.payPassword = payPassword;
		this.code = code;
		this.telephone = telephone;
		this.validCode = validCode;
		this.isPayPassword = isPayPassword;
	}

	@Override
	public JSONObject buildParams() {
		JSONObject json = null;
		try {
			json = new JSONObject();

			// The session token is read from the AnzhiUserCenter singleton at build time.
			json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			json.put("paypwd", payPassword);
			json.put("code", code);
			json.put("telphone", telephone);
			json.put("validcode", validCode);
			json.put("ispaypwd", isPayPassword);
			json.put("time", generateTimestamp());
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
		return "updatepaystatus";
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {
		return null;
	}

}
