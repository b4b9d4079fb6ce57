/*
 * Requests a verification code through the "getcode" action for the given login name, phone number
 * and type, sending the current session token and a timestamp. parseResult hands back the
 * "validcode" string from the reply.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeProtocol extends BaseProtocol {


    private String loginName;
    private String telphone;
    private String type;

    public GetCodeProtocol(Context mContext, CPInfo cpInfo, String loginName, String telphone, String type) {
        super(mContext, cpInfo);
        this.loginName = loginName;
        this.telphone = telphone;
        this.type = type;
    }


    @Override
    public String getAction() {
        return "getcode";
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            // The token is read from AnzhiUserCenter when the params are built, not when the
            // protocol is constructed.
            params.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
            params.put("loginName", loginName);
            params.put("telphone", telphone);
            params.put("type", type);
            params.put("time", generateTimestamp());
        } catch (JSONException e) {
            Logger.error("", e);
        }
        return params;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    /**
     * Reads validcode without looking at resultCode. getString throws when the key is absent or
     * null; that is logged and turns into a null return.
     */
    @Override
    public String parseResult(int resultCode, JSONObject response) {
        String validCode = null;
        try {
            validCode = response.getString("validcode");
        } catch (JSONException e) {
            Logger.error("", e);
        }
        return validCode;
    }
}
