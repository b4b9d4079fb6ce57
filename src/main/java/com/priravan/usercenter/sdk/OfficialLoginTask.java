/*
 * Runs a game-supplied login off the main thread. onPreExecute shows a progress dialog.
 * doInBackground passes the account, password, device id and the CP app key to
 * officialCallback.login. onPostExecute dismisses the dialog and hands any non-empty response to
 * the activity's handleLoginResult.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.priravan.usercenter.sdk.util.SysUtils;

import org.json.JSONObject;

/**
 * 官方账号登录异步task
 */
class OfficialLoginTask extends AsyncTask<String, Object, String> {

    final BaseOfficialLoginActivity activity;

    OfficialLoginTask(BaseOfficialLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return requestLogin(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleLoginResult(result);
    }


    protected String requestLogin(String... params) {
        JSONObject jsonObj = new JSONObject();
        String responseStr = null;
        if (activity.officialCallback != null) {
            // execute must be given the account at index 0 and the password at index 1; with fewer
            // arguments this throws ArrayIndexOutOfBoundsException.
            String accountString = params[0];
            String passwordString = params[1];
            String deviceId = SysUtils.getDeviceId(activity);
            responseStr = activity.officialCallback.login(accountString, passwordString, deviceId, activity.userCenter.getCPInfo().getAppKey());
            Log.e("zhangsan", "取得返回值==" + responseStr);
        }
        // Stays null when no officialCallback is set, and handleLoginResult treats that like an
        // empty reply.
        return responseStr;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressDialogNoFullScreen();
    }

    protected void handleLoginResult(String result) {
        activity.dismissProgress();
        if (!TextUtils.isEmpty(result)) {
            activity.handleLoginResult(result);
        }
    }
}
