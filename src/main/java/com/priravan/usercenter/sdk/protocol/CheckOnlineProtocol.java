/*
 * Checks that the current session is still valid with the "validatelogin" action and, on success,
 * refreshes the logged-in user. buildParams sends a timestamp and the session token held by
 * AnzhiUserCenter, and buildDeviceInfo describes the handset. parseResult writes the reply into
 * the shared AnzhiUserCenter state and LocalUserStore. It always returns null, so callers see the
 * outcome only through those singletons.
 */
package com.priravan.usercenter.sdk.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOnlineProtocol extends BaseProtocol {

    public CheckOnlineProtocol(Context mContext, CPInfo cpInfo) {
        super(mContext, cpInfo);
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("time", getTimestamp());
            params.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
        } catch (JSONException e) {
            Logger.error("CheckUserOnlineProtocol", e);
        }
        return params;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "validatelogin";
    }

    @Override
    @SuppressLint("NewApi")
    protected JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceid", SysUtils.getDeviceId(context));
            deviceInfo.put("os", "android");
            deviceInfo.put("os_ver", Build.VERSION.RELEASE);
            deviceInfo.put("net_type", SysUtils.getNetworkType(context));
            deviceInfo.put("appversion", SysUtils.getVersionCode(context));
            deviceInfo.put("channel", "anzhi");
            deviceInfo.put("tel", SysUtils.getPhoneNumber(context));
            deviceInfo.put("device_type", Build.MODEL);
            deviceInfo.put("net_server", SysUtils.getOperatorType(context));
            deviceInfo.put("screen", SysUtils.getScreenResolution(context));
            deviceInfo.put("imsi", SysUtils.getSubscriberId(context));
            deviceInfo.put("mac", SysUtils.getMacAddress(context));
            deviceInfo.put("sdk", Build.VERSION.SDK_INT);
            deviceInfo.put("ABI", SysUtils.getCpuAbiFlags());
            deviceInfo.put("DI", SysUtils.getDeviceInfoArray(context));
            deviceInfo.put("ICCID", SysUtils.getSimSerialNumber(context));
        } catch (JSONException e) {
            Logger.error("CheckUserOnlineProtocol", e);
        }
        return deviceInfo;
    }

    @Override
    public Object parseResult(int resultCode, JSONObject response) {
        // Only a 200 changes anything. Any other code leaves islogin and the stored user
        // untouched, so a failed check does not log the user out here.
        if (resultCode == 200) {
            AnzhiUserCenter.islogin = true;
            // optString gives an empty string for a missing key, so absent fields overwrite the
            // user info with "" rather than keeping the old values.
            String userToken = response.optString("usertoken");
            String loginName = response.optString("loginName");
            AnzhiUserCenter.getInstance().getUserInfo().setLoginName(response.optString("loginName"));
            AnzhiUserCenter.getInstance().getUserInfo().setUserToken(response.optString("usertoken"));
            AnzhiUserCenter.getInstance().getUserInfo().setUid(response.optString("uid"));
            // Persists the same login name and token that were just written to the in-memory user
            // info.
            LocalUserStore.getInstance().saveUser(loginName, userToken);
        }
        return null;
    }

}
