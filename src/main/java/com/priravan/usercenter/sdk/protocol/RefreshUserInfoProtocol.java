/*
 * Refreshes the logged-in user's profile using the current session token. On a 200 sc, parseResult
 * overwrites the shared user info fields in memory. Nothing is persisted here, and getData() stays
 * null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新用户信息协议
 * 
 */
public class RefreshUserInfoProtocol extends BaseProtocol {
    public RefreshUserInfoProtocol(Context context,CPInfo cpinfo) {
        super(context,cpinfo);
    }

    @Override
    public JSONObject buildParams() {
        JSONObject msg = new JSONObject();
        try {
            // Same timestamp as the head, since send() sets it before the body is built.
            msg.put("time", getTimestamp());
            msg.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
        } catch (JSONException e) {
           Logger.error("",e);
        }
        return msg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "refreshuserinfo";
    }

    @Override
    public Object parseResult(int statusCode, JSONObject response) {
        if (HttpURLConnection.HTTP_OK == statusCode) {
            // Field names differ from the login reply: money comes from azmoney and the phone from
            // telphone. Absent fields become empty strings or 0 and overwrite the existing values.
            AnzhiUserCenter.getInstance().getUserInfo().setLoginName(response.optString("loginName"));
            AnzhiUserCenter.getInstance().getUserInfo().setNickname(response.optString("nickname"));
            AnzhiUserCenter.getInstance().getUserInfo().setAzmoney(response.optInt("azmoney"));
            AnzhiUserCenter.getInstance().getUserInfo().setEmail(response.optString("email"));
            AnzhiUserCenter.getInstance().getUserInfo().setImage(response.optString("headurl"));
            // Among these protocols, points, honor and level are filled only by this request.
            AnzhiUserCenter.getInstance().getUserInfo().setPoints(response.optString("points"));
            AnzhiUserCenter.getInstance().getUserInfo().setHonor(response.optString("honor"));
            AnzhiUserCenter.getInstance().getUserInfo().setLevel(response.optString("level"));
            AnzhiUserCenter.getInstance().getUserInfo().setTel(response.optString("telphone"));
        }
        return null;
    }

}
