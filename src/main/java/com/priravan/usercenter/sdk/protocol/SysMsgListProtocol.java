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

	private String uid = "";

	private Context context2;
	private SharedPreferences prefs;

	public SysMsgListProtocol(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
		this.context2 = context;
	}

	@Override
	public JSONObject buildParams() {

		JSONObject json = new JSONObject();

		try {
			uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
			json.put("time", getTimestamp());
			json.put("uid", uid);
			prefs = context2.getSharedPreferences("sdkdevMsgtime", Context.MODE_PRIVATE);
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
	public Object parseResult(int resultCode, JSONObject obj) {
		if (resultCode == 200) {
			prefs.edit().putString(uid + "sdkdevMagtime", obj.optString("msgtime")).commit();
			if ("1".equals(obj.optString("hasData"))) {
				Log.e("", obj.optString("hasData"));
				try {

					if (AnzhiUserCenter.getInstance().getOnreferdate() != null) {
						AnzhiUserCenter.getInstance().getOnreferdate().onRemind(new RemindMrg("message", true), 1);
					}
					List<MsgInfo> list = new ArrayList<MsgInfo>();
					JSONArray jsonmsgarry = new JSONArray(obj.getString("sysMessageBeanList"));
					for (int i = 0; i < jsonmsgarry.length(); i++) {
						MsgInfo msg = new MsgInfo();
						JSONObject jsonmsg = jsonmsgarry.getJSONObject(i);
						msg.setAppId(jsonmsg.getString("appId"));
						msg.setContent(jsonmsg.getString("content"));
						msg.setBeginTime(jsonmsg.getString("beginTime"));
						msg.setEndTime(jsonmsg.getString("endTime"));
						msg.setMsgId(jsonmsg.getString("msgId"));
						msg.setRepleaseId(jsonmsg.getString("repleaseId"));
						msg.setMsgflag("1");
						msg.setUid(AnzhiUserCenter.getInstance().getUserInfo().getUid());
						list.add(msg);
					}

					if (list != null && list.size() > 0)
						SysMessageManager.getInstance(context2).saveMessages(list);

				} catch (Exception e) {
					Logger.debug("sdkdev", "" + e);
				}
			}
		}
		return null;
	}

}
