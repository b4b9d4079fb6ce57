/*
 * Uploads the fields of a UserGameInfo under the uploadgameinfo action, adding the uid held by
 * LocalUserStore and a timestamp. It also overrides the message key, and parseResult always
 * returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadGameInfoProtocol extends BaseProtocol {

	private UserGameInfo gameInfo;

	public UploadGameInfoProtocol(Context context, CPInfo cpInfo, UserGameInfo gameInfo) {

		super(context, cpInfo);
		this.gameInfo = gameInfo;
	}

	/**
	 * Returns "uploadGameBean", which the other protocols here do not override.
	 */
	@Override
	public String getMsgKey() {
		return "uploadGameBean";
	}

	@Override
	public JSONObject buildParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("appName", gameInfo.getAppName());
			json.put("gameArea", gameInfo.getGameArea());
			// The uid comes from LocalUserStore, the store BindUpdateAccountProtocol writes with
			// saveUid after a successful bind, not from the UserGameInfo.
			json.put("uid", LocalUserStore.getInstance().getUid());
			json.put("userRole", gameInfo.getUserRole());
			json.put("nickName", gameInfo.getNickName());
			json.put("gameLevel", gameInfo.getGameLevel());
			json.put("memo", gameInfo.getMemo());
			json.put("time", getTimestamp());
		} catch (JSONException e) {
			Logger.error("", e);
		}

		return json;
	}

	@Override
	public String getAction() {
		return "uploadgameinfo";
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {

		return null;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

}
