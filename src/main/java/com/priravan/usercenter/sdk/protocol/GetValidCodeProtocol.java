/*
 * Requests a validation code through "getvalidcodenotlogin" using only the login name, phone and
 * type, with no session token or timestamp. On a 200 reply, parseResult returns the "validcode"
 * string; otherwise it returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetValidCodeProtocol extends BaseProtocol {

    private String loginName;
    private String telephone;
    private String type;

    public GetValidCodeProtocol(Context context, CPInfo cpInfo,
                                String loginName, String telephone, String type) {
        super(context, cpInfo);
        this.loginName = loginName;
        this.telephone = telephone;
        this.type = type;
    }

    @Override
    public String getAction() {
        return "getvalidcodenotlogin";
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("loginName", loginName);
            // A null phone is sent as an empty string because org.json's put removes the key for a
            // null value; this keeps "telphone" present in the request.
            params.put("telphone", telephone == null ? "" : telephone);
            params.put("type", type);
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
    public String parseResult(int resultCode, JSONObject response) {
        String validCode = null;
        if (resultCode == 200) {
            try {
                // getString throws when validcode is missing; that is logged and leaves the result
                // null.
                validCode = response.getString("validcode");
            } catch (JSONException e) {
                Logger.error("", e);
            }
        }
        return validCode;
    }

}
