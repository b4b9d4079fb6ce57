/*
 * Lists the accounts the server links to this device. It sends no params, only a device-info block
 * of device identifiers, network, OS, screen details and the serverId. It overrides sendRequest to
 * post the request encrypted and decrypt the reply itself, collecting the "account" string of each
 * element of the decrypted data array into accounts, which getData returns. parseResult adds
 * nothing, and each sendRequest call appends to the same list.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.network.HttpEngine;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindLocalAccountsProtocol extends BaseProtocol {

	/**
	 * Raw list of account strings; starts empty and is never cleared, so repeated requests on one
	 * instance accumulate entries.
	 */
	private List accounts = new ArrayList();

	private String serverId;

	public FindLocalAccountsProtocol(Context context, CPInfo cpInfo, String serverId) {
		super(context, cpInfo);
		this.serverId = serverId;
	}

	@Override
	public JSONObject buildParams() {
		return null;
	}

	@Override
	protected JSONObject buildDeviceInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceid", SysUtils.getDeviceId(context));
			json.put("os", "android");
			json.put("os_ver", android.os.Build.VERSION.RELEASE);
			json.put("net_type", SysUtils.getNetworkType(context));
			json.put("appversion", SysUtils.getVersionCode(context));
			json.put("channel", "anzhi");
			json.put("tel", SysUtils.getPhoneNumber(context));
			json.put("imsi", SysUtils.getSubscriberId(context));
			json.put("mac", SysUtils.getMacAddress(context));
			json.put("serverid", serverId);
			json.put("device_type", Build.MODEL);
			json.put("net_server", SysUtils.getOperatorType(context));
			json.put("sdk", android.os.Build.VERSION.SDK);
			json.put("screen", SysUtils.getScreenResolution(context));
			json.put("ip", SysUtils.getWifiIp(context));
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
		return "findLocalAccounts";
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {
		return null;
	}

	@Override
	protected int sendRequest(JSONObject params) {
		// Stays -1 when cpInfo is null or the post returns an empty string; any non-empty reply
		// counts as 200 whatever its content.
		int statusCode = -1;

		if (cpInfo != null) {
			String result = HttpEngine.getInstance(context).postEncryptedRequest(params.toString(), cpInfo.getAppKey(), cpInfo.getSecret(), baseUrl + getAction());
			if (!TextUtils.isEmpty(result)) {
				statusCode = HttpURLConnection.HTTP_OK;

				try {
					// Stores the outer reply in the inherited response field before the data field
					// is decrypted from it.
					response = new JSONObject(result);


					// The data field is decrypted with the cpInfo secret; an empty result leaves
					// accounts unchanged.
					String decryptData = DesCipher.decryptString(response.optString("data"), cpInfo.getSecret());
					Logger.debug("", "DATA: " + decryptData + "zzcc");
					if (!TextUtils.isEmpty(decryptData)) {
						JSONArray jsonArray = new JSONArray(decryptData);
						// An empty array adds nothing; an element without "account" adds an empty
						// string, because optString defaults to "".
						if (jsonArray == null || jsonArray.length() == 0) {
						} else {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								Logger.debug("",jsonObject.optString("account") + "--------------");
								accounts.add(jsonObject.optString("account"));

							}
						}
					}

				} catch (JSONException e) {
					// JSON errors reach the caller unchecked
					throw sneakyThrow(e);
				}
			}
		}

		return statusCode;
	}

	@Override
	public Object getData() {

		return accounts;
	}
}
