/*
 * Sends a bind-update-account request built from a BindUpdateAccountInfo and reads the reply in
 * two ways. On a 200 result it copies the returned profile into the shared AnzhiUserCenter user
 * info, persists it and the uid through LocalUserStore, and starts message polling. On any other
 * result it merges the server's type, id and uid back into the same bindInfo object, so a later
 * request built from that object carries the server's values. Both buildParams and parseResult
 * read bindInfo, so the object must come from the constructor that takes a BindUpdateAccountInfo.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.FloatIconControl;
import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.BindUpdateAccountInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONObject;

public class BindUpdateAccountProtocol extends LoginProtocol {

	private BindUpdateAccountInfo bindInfo;

	/**
	 * Leaves bindInfo unset; only the other constructor supplies the BindUpdateAccountInfo that
	 * buildParams and parseResult read.
	 */
	public BindUpdateAccountProtocol(Context context, CPInfo cpInfo, String hexSign, String loginType, String gameCustomId) {
		super(context, cpInfo, hexSign, loginType, gameCustomId);
	}

	public BindUpdateAccountProtocol(Context context, CPInfo cpInfo, BindUpdateAccountInfo bindInfo) {
		super(context, cpInfo);
		this.bindInfo = bindInfo;
		Logger.debug("sdkdev", "协议");
	}

	@Override
	public JSONObject buildParams() {

		// Any exception while filling keys is swallowed, so the returned object holds only the
		// keys put before the failure.
		JSONObject json = new JSONObject();
		try {

			json.put("time", getTimestamp());
			json.put("id", bindInfo.getId());
			json.put("password", bindInfo.getLoginPassword());
			json.put("loginName", bindInfo.getLoginName());
			json.put("type", bindInfo.getType());
			json.put("gameUser", bindInfo.getGameName());
			json.put("uid", bindInfo.getUid());
			json.put("param", bindInfo.getParam());
			Logger.debug("sdkdev", "setmsg信息");
		} catch (Exception e) {
		}

		return json;
	}

	@Override
	public String getAction() {
		return "bind-update-account";
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {

		Logger.debug("sdkdev", resultCode + "*************");

		if (200 == resultCode) {
			try {
				// The login flag is set before the fields are copied; optString gives an empty
				// string and optInt gives 0 for any key the response lacks.
				AnzhiUserCenter.islogin = true;
				AnzhiUserCenter.getInstance().getUserInfo().setLoginName(response.optString("loginName"));
				AnzhiUserCenter.getInstance().getUserInfo().setUserToken(response.optString("usertoken"));
				AnzhiUserCenter.getInstance().getUserInfo().setTel(response.optString("telephone"));
				AnzhiUserCenter.getInstance().getUserInfo().setImage(response.optString("headurl"));
				AnzhiUserCenter.getInstance().getUserInfo().setEmail(response.optString("email"));
				AnzhiUserCenter.getInstance().getUserInfo().setAzmoney(response.optInt("anzhicurrency"));
				AnzhiUserCenter.getInstance().getUserInfo().setNickname(response.optString("nickname"));
				AnzhiUserCenter.getInstance().getUserInfo().setUid(response.optString("uid"));
				// Login time is the local clock in milliseconds at parse time, not a value from
				// the response.
				AnzhiUserCenter.getInstance().getUserInfo().setLoginTime(System.currentTimeMillis());

				// The user info is saved only after every setter has run, so the stored copy
				// includes all the new fields.
				LocalUserStore.getInstance().saveUserInfo(AnzhiUserCenter.getInstance().getUserInfo());
				LocalUserStore.getInstance().saveUid(response.optString("uid"));

				// The session token is replaced and saved only when the bind type is not "O"; for
				// type "O" the current token is kept.
				if (!"O".equals(bindInfo.getType())) {
					AnzhiUserCenter.getInstance().setSessionToken(response.optString("sessiontoken"));

					LocalUserStore.getInstance().saveSessionToken(response.optString("sessiontoken"));
				}

				FloatIconControl.getInstance(context).startMessagePolling();


			} catch (Exception e) {
			}

		} else {

			// Each field is replaced only when the response gives a non-empty value; e.g. a reply
			// with type "X" and no id stores type "X" but keeps the old id.
			bindInfo.setType(TextUtils.isEmpty(response.optString("type")) ? bindInfo.getType() : response.optString("type"));
			bindInfo.setId(TextUtils.isEmpty(response.optString("id")) ? bindInfo.getId() : response.optString("id"));
			bindInfo.setUid(TextUtils.isEmpty(response.optString("uid")) ? bindInfo.getUid() : response.optString("uid"));
		}
		return null;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}
}
