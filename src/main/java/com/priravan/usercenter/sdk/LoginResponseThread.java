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
        final String sid = json.optString("sid");
        AnzhiUserCenter.getInstance().setUserInfo(new UserInfo());
        String otherRegResult = activity.userCenter.buildSign(activity, sid);
        JSONObject jsonobj2;
        Logger.error("BaseOfficialLoginActivity", "result============" + otherRegResult);
        try {
            jsonobj2 = new JSONObject(otherRegResult);
            String msg = jsonobj2.optString("code_desc");
            String code = jsonobj2.optString("code");
            if ("200".equals(code)) {
                activity.lastLoginPrefs.edit().putBoolean("lastlogin", true).commit();
                activity.officeAccountPrefs.edit().putString("sid", sid).commit();
                activity.officialCallback.onOfficialLoginResult(otherRegResult);
                activity.userId = jsonobj2.optString("uid");
                activity.sendMessage(1);
                BaseOfficialLoginActivity.finishAll();
            } else {
                activity.officialCallback.onOfficialLoginResult(otherRegResult);
            }

        } catch (JSONException e) {
            Logger.error("BaseOfficialLoginActivity", e);
            e.printStackTrace();
            BaseOfficialLoginActivity.finishAll();
        }
    }
}
