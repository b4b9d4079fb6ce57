/*
 * Verifies an official login on a background thread. It takes the sid from the login JSON, asks
 * the user center to check it via buildSign, and parses the reply. On code "200" it stores the
 * login flag and sid in preferences, reports the raw reply to officialCallback, records the uid,
 * posts message 1 and closes all login pages. Any other code is only reported. A reply that is not
 * valid JSON closes the pages without any callback.
 */
package com.priravan.usercenter.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.Logger;

/**
 * 用登录返回的sid向用户中心校验并保存登录状态
 */
class LoginResponseThread extends Thread {
    final BaseOfficialLoginActivity activity;

    private final JSONObject json;

    LoginResponseThread(BaseOfficialLoginActivity activity, JSONObject json) {
        super();
        this.activity = activity;
        this.json = json;
    }

    public void run() {
        // optString yields an empty string when "sid" is missing, so verification still runs.
        final String sid = json.optString("sid");
        // Installs a fresh UserInfo before verification, replacing any previous user's data.
        AnzhiUserCenter.getInstance().setUserInfo(new UserInfo());
        String loginResult = activity.userCenter.buildSign(activity, sid);
        JSONObject loginJson;
        Logger.error("BaseOfficialLoginActivity", "result============" + loginResult);
        try {
            loginJson = new JSONObject(loginResult);
            String msg = loginJson.optString("code_desc");
            String code = loginJson.optString("code");
            if ("200".equals(code)) {
                // commit writes synchronously; this runs on a worker thread, so the main thread is
                // not blocked by the write.
                activity.lastLoginPrefs.edit().putBoolean("lastlogin", true).commit();
                activity.officeAccountPrefs.edit().putString("sid", sid).commit();
                activity.officialCallback.onOfficialLoginResult(loginResult);
                // userId is set after the callback, so code reached from onOfficialLoginResult
                // still sees the old activity.userId.
                activity.userId = loginJson.optString("uid");
                activity.sendMessage(1);
                BaseOfficialLoginActivity.finishAll();
            } else {
                activity.officialCallback.onOfficialLoginResult(loginResult);
            }

        } catch (JSONException e) {
            Logger.error("BaseOfficialLoginActivity", e);
            e.printStackTrace();
            BaseOfficialLoginActivity.finishAll();
        }
    }
}
