/*
 * Logout request that carries only the time and a session token in msg. It changes no local state,
 * and parseResult yields null, so the outcome is known only from the status code.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登出协议
 * 
 */
public class LogoutProtocol extends BaseProtocol {
    private String sessionToken;

    /**
     * The token is passed in rather than read from the user center, so the caller chooses which
     * session is ended.
     */
    public LogoutProtocol(Context context,CPInfo cpinfo,String sessionToken) {
        super(context,cpinfo);
        this.sessionToken =sessionToken;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("time", getTimestamp());
            msg.put("sessiontoken", sessionToken);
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
        return "logout";
    }

    @Override
    public Object parseResult(int statusCode, JSONObject response) {
        return null;
    }

}
