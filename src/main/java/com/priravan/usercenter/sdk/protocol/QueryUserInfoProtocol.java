/*
 * Loads the current user's profile through "queryuserinfo", sending a timestamp and the session
 * token. On a 200 reply, parseResult copies ten profile fields into AnzhiUserCenter's user info.
 * It returns null in every case, so callers read the profile from there.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserInfoProtocol extends BaseProtocol {

    public QueryUserInfoProtocol(Context context, CPInfo cpInfo) {
        super(context, cpInfo);
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("time", getTimestamp());
            params.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
        } catch (JSONException e) {
            Logger.error("", e);
        }
        return params;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public Object parseResult(int resultCode, JSONObject response) {
        // Replies other than 200 leave the stored profile unchanged.
        if (200 == resultCode) {
            // Missing string fields become "" and a missing sex becomes 0, overwriting earlier
            // values. The mapping is not name-for-name: "headurl" goes to setImage, "qq" to setMsn
            // and "telphone" to setTel.
            AnzhiUserCenter.getInstance().getUserInfo().setLoginName(response.optString("loginName"));
            AnzhiUserCenter.getInstance().getUserInfo().setImage(response.optString("headurl"));
            AnzhiUserCenter.getInstance().getUserInfo().setNickname(response.optString("nickname"));
            AnzhiUserCenter.getInstance().getUserInfo().setSex(response.optInt("sex"));
            AnzhiUserCenter.getInstance().getUserInfo().setBirthday(response.optString("birthday"));
            AnzhiUserCenter.getInstance().getUserInfo().setAddress(response.optString("address"));
            AnzhiUserCenter.getInstance().getUserInfo().setEmail(response.optString("email"));
            AnzhiUserCenter.getInstance().getUserInfo().setStar(response.optString("star"));
            AnzhiUserCenter.getInstance().getUserInfo().setMsn(response.optString("qq"));
            AnzhiUserCenter.getInstance().getUserInfo().setTel(response.optString("telphone"));
        }
        return null;
    }

    @Override
    public String getAction() {
        return "queryuserinfo";
    }

}
