/*
 * Registration request. msg carries the account details, a fresh timestamp and the user center's
 * server id, and the device block extends the base one. parseResult copies the returned profile
 * into the shared user info, sets the session token and marks the user logged in. It then writes
 * user, token and uid to the local store, leaving getData() null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册协议
 * 
 */
public class RegisterProtocol extends BaseProtocol {
    private String password;
    private String type;
    private String loginName;
    private String telphone;
    private String validCode;
    private String code;
    
    /**
     * Arguments are taken in the order password, type, loginName, telphone, validCode, code. They
     * go into msg unchanged, and a null one drops its key.
     */
    public RegisterProtocol(Context context,CPInfo cpinfo,String password,String type,String loginName,String telphone,String validCode,String code) {
        super(context,cpinfo);
        this.password=password;
        this.type=type;
        this.loginName=loginName;
        this.telphone=telphone;
        this.validCode=validCode;
        this.code=code;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject msg = new JSONObject();
        try {
            // A new timestamp is formatted instead of the head's, so the two can differ.
            msg.put("time", generateTimestamp());
         msg.put("password", password);
            msg.put("type", type);
            msg.put("loginName", loginName);
            msg.put("telphone", telphone);
            msg.put("validcode", validCode);
            msg.put("code", code);
            // The server id comes from the user center, not from a constructor argument as in
            // LoginProtocol.
            msg.put("serverid", AnzhiUserCenter.getInstance().getServerId());
        } catch (JSONException e) {
            Logger.error("",e);
        }
        return msg;
    }
    @Override
    protected JSONObject buildDeviceInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("deviceid", SysUtils.getDeviceId(context));
            jo.put("os", "android");
            jo.put("osversion", android.os.Build.VERSION.RELEASE);
            jo.put("nettype", SysUtils.getNetworkType(context));
            jo.put("appversion", SysUtils.getVersionCode(context));
            jo.put("channel", "anzhi");
            jo.put("tel", SysUtils.getPhoneNumber(context));
            jo.put("serverid", AnzhiUserCenter.getInstance().getServerId());
            jo.put("device_type", android.os.Build.MODEL);
            jo.put("net_server", SysUtils.getOperatorType(context));
            jo.put("screen", SysUtils.getScreenResolution(context));
            jo.put("imsi",SysUtils.getSubscriberId(context) );
            jo.put("mac", SysUtils.getMacAddress(context));
            jo.put("sdk", android.os.Build.VERSION.SDK);

        } catch (JSONException e) {
          Logger.error("",e);
        }
        return jo;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "register";
    }

    @Override
    public Object parseResult(int statusCode, JSONObject response) {
        try {
            UserInfo userInfo=AnzhiUserCenter.getInstance().getUserInfo();
            LocalUserStore store=LocalUserStore.getInstance();
            userInfo.setLoginName(response.optString("loginName"));
            userInfo.setNickname(response.optString("nickname"));
            userInfo.setUserToken(response.optString("usertoken"));
            userInfo.setTel(response.optString("telphone"));
            userInfo.setUid(response.optString("uid"));
            userInfo.setEmail(response.optString("email"));
            userInfo.setAzmoney(response.optInt("azmoney"));
            userInfo.setLoginTime(System.currentTimeMillis());
            AnzhiUserCenter.getInstance().setSessionToken(response.optString("sessiontoken"));
            AnzhiUserCenter.islogin=true;
            // Order matters here: the profile is saved before the getString calls. A reply missing
            // sessiontoken therefore still saves the profile but skips both later store writes,
            // and one missing only uid skips the last. The JSONException is then logged.
            store.saveUserInfo(userInfo);
            store.saveSessionToken(response.getString("sessiontoken"));
            store.saveUid(response.getString("uid"));
        } catch (JSONException e) {
            Logger.error("",e);
        }
        return null;

    }
}
