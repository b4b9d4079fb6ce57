/*
 * Polls the sysmsglist action for the current user's system messages, sending the msgtime the
 * server returned on that user's previous poll. On 200 it stores the new msgtime, notifies the
 * remind listener and saves the parsed messages through SysMessageManager. buildParams must run
 * before parseResult, because it sets uid and prefs, which parseResult reads.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.database.SysMessageManager;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.MsgInfo;
import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgListProtocol extends BaseProtocol {

	private String protocolName = "SysmsglistProtocol";

	/**
	 * Set in buildParams and reused in parseResult so the stored msgtime is keyed per user.
	 */
	private String uid = "";

	private SharedPreferences prefs;

	public SysMsgListProtocol(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}

	@Override
	public JSONObject buildParams() {

		JSONObject json = new JSONObject();

		try {
			uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
			json.put("time", getTimestamp());
			json.put("uid", uid);
			prefs = context.getSharedPreferences("sdkdevMsgtime", Context.MODE_PRIVATE);
			// The per-user key is the uid followed by "sdkdevMagtime"; a user's first poll sends
			// "0".
			json.put("msgtime", prefs.getString(uid + "sdkdevMagtime", "0"));// 上一次请求返回的
		} catch (JSONException e) {
			Logger.error("sdkdev", e);
		}

		return json;
	}

	@Override
	public String getAction() {
		return "sysmsglist";
	}

	@Override
	public JSONObject buildExt() {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceid", SysUtils.getDeviceId(context));
			json.put("os", "android");
			json.put("osversion", android.os.Build.VERSION.RELEASE);
			json.put("nettype", SysUtils.getNetworkType(context));
			json.put("appversion", SysUtils.getVersionCode(context));
			json.put("channel", "anzhi");
		} catch (JSONException e) {
			Logger.error("sdkdev", e);
		}
		return json;
	}

	@Override
	public Object parseResult(int resultCode, JSONObject response) {
		if (resultCode == 200) {
			// msgtime is saved on every 200, even when hasData is not "1"; commit writes
			// synchronously.
			prefs.edit().putString(uid + "sdkdevMagtime", response.optString("msgtime")).commit();
			// The listener is told about new messages before the list is parsed, so it fires even
			// if parsing then fails.
			if ("1".equals(response.optString("hasData"))) {
				Log.e("", response.optString("hasData"));
				try {

					if (AnzhiUserCenter.getInstance().getOnreferdate() != null) {
						AnzhiUserCenter.getInstance().getOnreferdate().onRemind(new RemindMrg("message", true), 1);
					}
					List<MsgInfo> list = new ArrayList<MsgInfo>();
					// getString throws on any missing key, and the catch drops the whole batch,
					// while the msgtime above has already been saved.
					JSONArray messagesJson = new JSONArray(response.getString("sysMessageBeanList"));
					for (int i = 0; i < messagesJson.length(); i++) {
						MsgInfo msg = new MsgInfo();
						JSONObject messageJson = messagesJson.getJSONObject(i);
						msg.setAppId(messageJson.getString("appId"));
						msg.setContent(messageJson.getString("content"));
						msg.setBeginTime(messageJson.getString("beginTime"));
						msg.setEndTime(messageJson.getString("endTime"));
						msg.setMsgId(messageJson.getString("msgId"));
						msg.setRepleaseId(messageJson.getString("repleaseId"));
						// Every message built here gets flag "1" and the current user's uid.
						msg.setMsgflag("1");
						msg.setUid(AnzhiUserCenter.getInstance().getUserInfo().getUid());
						list.add(msg);
					}

					if (list != null && list.size() > 0)
						SysMessageManager.getInstance(context).saveMessages(list);

				} catch (Exception e) {
					Logger.debug("sdkdev", "" + e);
				}
			}
		}
		return null;
	}

}
