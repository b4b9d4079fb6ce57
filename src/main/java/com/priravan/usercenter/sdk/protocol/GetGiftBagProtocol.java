/*
 * Claims a gift bag by posting a "G_GET_GIFT" request to the stats URL. The request carries the
 * gift id, whether this is the first attempt, the device ID and an MD5 verification value built in
 * the constructor. send runs sendRequest, which reads IS_SUCESSFUL and packs the relevant reply
 * fields into a string array returned by getData. parseResult plays no part.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.network.HttpEngine;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Requests a gift bag for the current user.
 */
public class GetGiftBagProtocol extends BaseProtocol {

	private String giftId;
	private int firstRequest;
	private String[] results;
	private String verification;
	/**
	 * This field is static, so each construction overwrites the device ID for every instance.
	 * buildParams sends whichever value the latest constructor stored.
	 */
	private static String imei;
	public static final String requestUrl = SysUtils.getStatsUrl();

	public GetGiftBagProtocol(Context mContext
			, String giftId, int firstRequest) {
		super(mContext);
		this.giftId = giftId;
		this.firstRequest = firstRequest;

		// The digest covers a fixed prefix, the uid and the device ID, concatenated with no
		// separators, using the uid as it stands at construction time.
		StringBuilder s = new StringBuilder();
		String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
		imei = SysUtils.getDeviceId(mContext);
		s.append("GOAPK+#!@").append(uid).append(imei);
		verification = DesCipher.md5(s.toString());
	}

	@Override
	public JSONObject buildParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("KEY", "G_GET_GIFT");
			params.put("GIFT_ID", giftId);
			params.put("IS_FIRST_REQUEST", firstRequest);
			params.put("USER_IMEI", imei);
			params.put("VERIFICATION", verification);

			params.put("SID", AnzhiUserCenter.getInstance().getSessionToken());
			// UID is read again at build time, so it can differ from the uid folded into
			// VERIFICATION if the user changed in between.
			params.put("UID", AnzhiUserCenter.getInstance().getUserInfo().getUid());

			params.put("VR", 1);
		} catch (JSONException e) {
			Logger.error("GetGiftbagProtocol", e);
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
			if (!TextUtils.isEmpty(responseContent)) {
				response = new JSONObject(responseContent);
				// optInt gives 0 when IS_SUCESSFUL is absent or not a number, so such replies take
				// the case 0 branch.
				int obtainResult = response.optInt("IS_SUCESSFUL");
				Logger.error("GetGiftbagProtocol", "是否领取成功: " + obtainResult);
				String state = response.optString("STATE");
				Logger.error("GetGiftbagProtocol", "state: " + state);
				// The array always starts with the result code and STATE. Case 1 adds GAME_KEY and
				// OBTAIN_TIME, and case 2 adds REQUEST_INTERVAL, REQUEST_COUNT and firstRequest.
				// For example, a result of 2 with firstRequest 1 gives {"2", state, interval,
				// count, "1"}.
				switch (obtainResult) {
				case 0:
					results = new String[] { String.valueOf(obtainResult),
							state };
					break;
				case 1:
					String gameKey = response.optString("GAME_KEY");
					Logger.error("GetGiftbagProtocol", "game_key: " + gameKey);
					String obtainTime = response.optString("OBTAIN_TIME");
					Logger.error("GetGiftbagProtocol", "obtain_time"
							+ obtainTime);
					String gamePkg = response.optString("GAME_PKG");
					Logger.error("GetGiftbagProtocol", "game_pkg: " + gamePkg);
					results = new String[] { String.valueOf(obtainResult),
							state, gameKey, obtainTime };
					break;
				case 2:
					String requestInterval = response
							.optString("REQUEST_INTERVAL");
					Logger.error("GetGiftbagProtocol", "request_interval: "
							+ requestInterval);
					String requestCount = response
							.optString("REQUEST_COUNT");
					Logger.error("GetGiftbagProtocol", "request_count: "
							+ requestCount);
					results = new String[] { String.valueOf(obtainResult),
							state, requestInterval, requestCount,
							String.valueOf(firstRequest) };
					break;
				// Any other result leaves results as it was, null if no earlier reply set it,
				// while the method still returns 200.
				default:
					break;
				}
				String key = response.optString("KEY");
				Logger.error("GetGiftbagProtocol", "key: " + key);
				String obtainTime = response.optString("OBTAIN_TIME");
				Logger.error("GetGiftbagProtocol", "obtain_time: "
						+ obtainTime);
			} else {
				return -1;
			}
		} catch (JSONException e) {
			throw rethrowUnchecked(e);
		}
		return 200;
	}

	@Override
	public String[] getData() {
		return results;
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {
		return null;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
