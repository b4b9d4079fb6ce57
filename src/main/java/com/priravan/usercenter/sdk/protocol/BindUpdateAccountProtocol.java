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

		JSONObject json = new JSONObject();
		try {

			json.put("time", getTimestamp());
			json.put("id", bindInfo.getId());
			json.put("password", bindInfo.getmLogPsw());
			json.put("loginName", bindInfo.getmLoginName());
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
	public Object parseResult(int resultCode, JSONObject obj) {

		Logger.debug("sdkdev", resultCode + "*************");

		if (200 == resultCode) {
			try {
				AnzhiUserCenter.islogin = true;
				AnzhiUserCenter.getInstance().getUserInfo().setLoginName(obj.optString("loginName"));
				AnzhiUserCenter.getInstance().getUserInfo().setUserToken(obj.optString("usertoken"));
				AnzhiUserCenter.getInstance().getUserInfo().setTel(obj.optString("telephone"));
				AnzhiUserCenter.getInstance().getUserInfo().setImage(obj.optString("headurl"));
				AnzhiUserCenter.getInstance().getUserInfo().setEmail(obj.optString("email"));
				AnzhiUserCenter.getInstance().getUserInfo().setAzmoney(obj.optInt("anzhicurrency"));
				AnzhiUserCenter.getInstance().getUserInfo().setNickname(obj.optString("nickname"));
				AnzhiUserCenter.getInstance().getUserInfo().setUid(obj.optString("uid"));
				AnzhiUserCenter.getInstance().getUserInfo().setLoginTime(System.currentTimeMillis());

				LocalUserStore.getInstance().saveUserInfo(AnzhiUserCenter.getInstance().getUserInfo());
				LocalUserStore.getInstance().saveUid(obj.optString("uid"));

				if (!"O".equals(bindInfo.getType())) {
					AnzhiUserCenter.getInstance().setSessionToken(obj.optString("sessiontoken"));

					LocalUserStore.getInstance().saveSessionToken(obj.optString("sessiontoken"));
				}

				FloatIconControl.getInstance(context).startMessagePolling();


			} catch (Exception e) {
			}

		} else {

			bindInfo.setType(TextUtils.isEmpty(obj.optString("type")) ? bindInfo.getType() : obj.optString("type"));
			bindInfo.setId(TextUtils.isEmpty(obj.optString("id")) ? bindInfo.getId() : obj.optString("id"));
			bindInfo.setUid(TextUtils.isEmpty(obj.optString("uid")) ? bindInfo.getUid() : obj.optString("uid"));
		}
		return null;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}
}
