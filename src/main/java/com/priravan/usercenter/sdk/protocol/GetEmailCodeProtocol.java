/*
 * Requests an email verification code through "getemailcode", sending the session token, the
 * address, a type and a timestamp. On a 200 reply, parseResult returns the code and replaces the
 * session token in AnzhiUserCenter with the one the server sent back.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取邮箱验证码接口
 */
public class GetEmailCodeProtocol extends BaseProtocol {

    private String email;
    private String type;

    public GetEmailCodeProtocol(Context context, CPInfo cpInfo, String email, String type) {
        super(context, cpInfo);
        this.email = email;
        this.type = type;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
            params.put("email", email);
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

    @Override
    public String getAction() {
        return "getemailcode";
    }

    @Override
    public String parseResult(int resultCode, JSONObject response) {
        String validCode = null;
        // Any code other than 200 returns null without reading the response.
        if (200 == resultCode) {
            try {
                validCode = response.getString("validcode");
                // validcode is read first, so if it is missing the stored session token is left
                // alone. If only sessiontoken is missing, the catch below discards the code too,
                // so a non-null result always means the token was updated.
                String sessionToken = response.getString("sessiontoken");
                AnzhiUserCenter.getInstance().setSessionToken(sessionToken);
            } catch (JSONException e) {
                Logger.error("", e);
                validCode = null;
            }
        }
        return validCode;
    }

}
