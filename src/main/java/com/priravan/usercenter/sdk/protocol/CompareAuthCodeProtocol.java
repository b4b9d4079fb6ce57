/*
 * Sends a user-entered code, together with a previously issued validation code, to the
 * "validatecodenotlogin" action. Only the two constructor strings go out: no session token, no ext
 * object and no device info object. parseResult returns null whatever the response holds.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CompareAuthCodeProtocol extends BaseProtocol {

    /**
     * Both values are fixed at construction and read only by buildParams.
     */
    private String validCode;
    private String code;

    public CompareAuthCodeProtocol(Context mContext, CPInfo cpInfo, String validCode, String code) {
        super(mContext, cpInfo);
        this.validCode = validCode;
        this.code = code;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("validcode", validCode);
            params.put("code", code);
        } catch (JSONException e) {
            Logger.error("CompareAuthCodeProtocol", e);
        }
        return params;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "validatecodenotlogin";
    }

    @Override
    public Integer parseResult(int resultCode, JSONObject response) {
        return null;
    }

    @Override
    protected JSONObject buildDeviceInfo() {
        return null;
    }

}
