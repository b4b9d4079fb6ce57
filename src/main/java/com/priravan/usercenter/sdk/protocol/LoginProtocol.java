/*
 * Login request. msg carries the login name, password and server id, and an extended device block
 * goes with it. On a 200 reply the returned profile is copied into the shared user info, the user
 * is marked logged in, and user, session token and uid are persisted before message polling
 * starts. getData() stays null, so callers read the outcome from getStatusCode() and the user
 * center.
 */
package com.priravan.usercenter.sdk.protocol;

import android.annotation.SuppressLint;
import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.FloatIconControl;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.CPInfo;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录协议
 * 
 */
public class LoginProtocol extends BaseProtocol {
    private String loginName;
    private String password;
    private String serverId;

    /**
     * Leaves the credentials null; with Android's org.json a null value drops its key, so msg then
     * carries only time.
     */
    public LoginProtocol(Context context,CPInfo cpinfo) {
        super(context,cpinfo);
    }

    public LoginProtocol(Context context,CPInfo cpinfo, String loginName,String password,String serverId) {
        super(context,cpinfo);
        this.loginName=loginName;
        this.password=password;
        this.serverId=serverId;

    }

    @Override
    public JSONObject buildParams() {
        JSONObject msg = new JSONObject();
        try {
            // Reuses the timestamp send() set just before, so it equals the head's time.
            msg.put("time", getTimestamp());
            msg.put("password", password);
            msg.put("loginName", loginName);
            msg.put("serverid", serverId);
        } catch (JSONException e) {
            Logger.error("LoginProtocol",e);
        }
        return msg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "login";
    }

    @SuppressLint("NewApi")
    @Override
    protected JSONObject buildDeviceInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("deviceid", SysUtils.getDeviceId(context));
            jo.put("os", "android");
            jo.put("os_ver", android.os.Build.VERSION.RELEASE);
            jo.put("net_type", SysUtils.getNetworkType(context));
            jo.put("appversion", SysUtils.getVersionCode(context));
            jo.put("channel", "anzhi");
            jo.put("tel", SysUtils.getPhoneNumber(context));
            jo.put("serverid", serverId);
            jo.put("device_type", android.os.Build.MODEL);
            jo.put("net_server", SysUtils.getOperatorType(context));
            jo.put("screen", SysUtils.getScreenResolution(context));
            jo.put("imsi", SysUtils.getSubscriberId(context));
            jo.put("mac", SysUtils.getMacAddress(context));
            // SDK_INT goes out as a number, unlike the string RegisterProtocol sends.
            jo.put("sdk", android.os.Build.VERSION.SDK_INT);
            // 添加支持多个cpu arch的标志        
            jo.put("ABI", SysUtils.getCpuAbiFlags());
            jo.put("DI", SysUtils.getDeviceInfoArray(context));
            jo.put("ICCID", SysUtils.getSimSerialNumber(context));
        } catch (JSONException e) {
          Logger.error("LoginProtocol",e);
        }
        return jo;
    }


    @Override
    public Object parseResult(int statusCode, JSONObject response) {
        // statusCode here is the reply's sc, so nothing changes unless the server reported 200.
        // Absent fields arrive as empty strings or 0 through optString and optInt.
        if (HttpURLConnection.HTTP_OK == statusCode) {
            AnzhiUserCenter.islogin=true;
            AnzhiUserCenter.getInstance().getUserInfo().setLoginName(response.optString("loginName"));
            AnzhiUserCenter.getInstance().getUserInfo().setUserToken(response.optString("usertoken"));
            Logger.debug("LoginProtocol", "response.optString(USERTOKEN) received");
            AnzhiUserCenter.getInstance().getUserInfo().setTel(response.optString("telephone"));
            AnzhiUserCenter.getInstance().getUserInfo().setImage(response.optString("headurl"));
            AnzhiUserCenter.getInstance().getUserInfo().setEmail(response.optString("email"));
            AnzhiUserCenter.getInstance().getUserInfo().setAzmoney(response.optInt("anzhicurrency"));
            AnzhiUserCenter.getInstance().getUserInfo().setNickname(response.optString("nickname"));
            AnzhiUserCenter.getInstance().getUserInfo().setUid(response.optString("uid"));
            AnzhiUserCenter.getInstance().getUserInfo().setLoginTime(System.currentTimeMillis());
            AnzhiUserCenter.getInstance().setSessionToken(response.optString("sessiontoken"));
            // Persisted only after every in-memory field is set, so the store receives the full
            // profile including the login time.
            LocalUserStore.getInstance().saveUserInfo(AnzhiUserCenter.getInstance().getUserInfo());
            LocalUserStore.getInstance().saveSessionToken(response.optString("sessiontoken"));
            LocalUserStore.getInstance().saveUid(response.optString("uid"));
            // Polling starts only after the session token has been set above.
            FloatIconControl.getInstance(context).startMessagePolling();
        }
        return null;
    }

}
