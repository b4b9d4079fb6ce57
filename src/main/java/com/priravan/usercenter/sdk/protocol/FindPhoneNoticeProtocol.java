/*
 * Fetches notices for a login name through an encrypted post, decrypts the data array and keeps
 * the first notice whose id NoticeManager does not already hold for the current app key. That one
 * notice is stored in the notice field and returned by getData. It stays null when cpInfo is null,
 * the reply is empty or every id is already known. All parsing happens in sendRequest, so
 * parseResult returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.database.NoticeManager;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.Notice;
import com.priravan.usercenter.sdk.network.HttpEngine;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPhoneNoticeProtocol extends BaseProtocol {

	private Notice notice;
	private String loginName;

	public FindPhoneNoticeProtocol(Context context, CPInfo cpInfo, String loginName) {
		super(context, cpInfo);
		this.loginName = loginName;
	}

	@Override
	public JSONObject buildParams() {
		JSONObject json = new JSONObject();
		try {


			json.put("loginName", loginName);

		} catch (JSONException e) {
			Logger.error("getNoticeProtocol", e);
		}
		return json;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getAction() {
		return "findPhoneNoticsByGid";
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {
		return null;
	}

	@Override
	protected int sendRequest(JSONObject params) {
		int statusCode = -1;

		if (cpInfo != null) {
			String result = HttpEngine.getInstance(context).postEncryptedRequest(params.toString(), cpInfo.getAppKey(), cpInfo.getSecret(),
					baseUrl + getAction());
			if (!TextUtils.isEmpty(result)) {
				// Any non-empty reply counts as 200, before its content is checked.
				statusCode = HttpURLConnection.HTTP_OK;

				try {
					response = new JSONObject(result);

					// The decrypted msg value is discarded; only data is used.
					DesCipher.decryptString(response.optString("msg"), cpInfo.getSecret());
					String noticesJson = DesCipher.decryptString(response.optString("data"), cpInfo.getSecret());
					Logger.debug("getNoticeProtocol", "notice_all: " + noticesJson);
					// Only null is checked; an empty decrypted string reaches JSONArray, which
					// throws JSONException, and that is rethrown unchecked below.
					if (noticesJson != null) {
						JSONArray jsonArray = new JSONArray(noticesJson);
						// The app key comes from the AnzhiUserCenter singleton, not from this
						// instance's cpInfo.
						String appKey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
						List noticeIds = NoticeManager.getInstance(context).getNotices(appKey);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							
							// Ids are compared as strings, and optLong gives 0 for a missing id,
							// so it compares as "0". E.g. ids 12 and 15 with "12" stored: 15
							// becomes the notice and the loop stops.
							String id = String.valueOf(jsonObject.optLong("id"));
							if (!noticeIds.contains(id)) {
								
								String content = jsonObject.optString("sub_content");
								String contentUrl = jsonObject.optString("content_url");
								notice = new Notice(id, content, contentUrl);
								break;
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
	public Notice getData() {

		return notice;
	}
}
