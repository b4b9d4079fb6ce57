/*
 * Asks the stats URL for a gift bag's remaining count with a "G_GIFT_DETAIL" request carrying the
 * gift id, session token and uid. send runs sendRequest, which stores SURPLUS_NUM for getData; KEY
 * and TIMESTEMP are only logged.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.network.HttpEngine;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Queries the remaining count of a gift bag.
 */
public class GiftBagDetailProtocol extends BaseProtocol {

	private String giftId;
	/**
	 * Kept as the raw string from the reply. It is null before a successful send and empty if the
	 * key is missing.
	 */
	private String surplusNum;
	public static final String requestUrl = SysUtils.getStatsUrl();

	public GiftBagDetailProtocol(Context mContext, String giftId) {
		super(mContext);
		this.giftId = giftId;
	}

	@Override
	public JSONObject buildParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("KEY", "G_GIFT_DETAIL");
			params.put("GIFT_ID", giftId);
			params.put("SID", AnzhiUserCenter.getInstance().getSessionToken());
			params.put("UID", AnzhiUserCenter.getInstance().getUserInfo()
					.getUid());
			params.put("VR", 1);
		} catch (JSONException e) {
			Logger.error("GiftbagDetailProtocol", e);
		}
		return params;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getAction() {
		return null;
	}

	/**
	 * Status becomes -1 for an empty body and 200 for any body that parses, whatever the server
	 * reports inside it.
	 */
	@Override
	public int send() {
		try {
			statusCode = sendRequest(buildParams());
		} catch (Exception e) {
			// sendRequest rethrows JSONException unchecked; the previous status is kept then
			if (!(e instanceof JSONException)) {
				throw e;
			}
			e.printStackTrace();
		}
		return statusCode;
	}

	@Override
	protected int sendRequest(JSONObject params) {
		String responseContent = null;
		try {
			HttpEngine httpEngine = HttpEngine.getInstance(context);
			responseContent = httpEngine.postRequest(params.toString(), requestUrl);
			// An empty body returns -1 before surplusNum is touched, so getData keeps returning
			// the earlier count.
			if (!TextUtils.isEmpty(responseContent)) {
				response = new JSONObject(responseContent);
				String key = response.optString("KEY");
				Logger.error("GiftbagDetailProtocol", "key: " + key);
				surplusNum = response.optString("SURPLUS_NUM");
				Logger.error("GiftbagDetailProtocol", "剩余数量: " + surplusNum);
				String timestamp = response.optString("TIMESTEMP");
				Logger.error("GiftbagDetailProtocol", "时间: "
						+ SysUtils.formatTimestamp(timestamp));

			} else {
				return -1;
			}
		} catch (JSONException e) {
			throw rethrowUnchecked(e);
		}
		return 200;
	}

	@Override
	public String getData() {
		return surplusNum;
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {
		return null;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Callers write "throw rethrowUnchecked(e)" so the compiler treats that branch as ending.
		// T is inferred as an unchecked type, so no throws clause is needed, yet the original
		// JSONException object is what actually propagates.
		throw (T) thrown;
	}

}
