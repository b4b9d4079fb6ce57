/*
 * Asks whether the current user has a payment password. The session token goes in msg, and
 * parseResult turns the reply's ispaypwd into the Integer that getData() returns.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询支付状态协议
 * 
 */
public class QueryPayStatusProtocol extends BaseProtocol {
    public QueryPayStatusProtocol(Context context, CPInfo cpinfo) {
        super(context,cpinfo);
    }

    @Override
    public JSONObject buildParams() {
        JSONObject msgObject = null;
        try {
            msgObject=new JSONObject();
            msgObject.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
            // Formats the clock again rather than reusing the head's timestamp, so the two values
            // can differ across a second boundary.
            msgObject.put("time", generateTimestamp());
        } catch (JSONException e) {
           Logger.error("",e);
           // A null msg is replaced with an empty object by buildBody.
           msgObject = null;
        }
        return msgObject;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "querypaystatus";
    }

    @Override
    public Integer parseResult(int statusCode, JSONObject response) {
        int status = 0;
        try {
            // A missing or non-integer ispaypwd is logged and yields 0. This runs for any sc,
            // since the base calls it whenever msg decrypts.
            status=response.getInt("ispaypwd");
        } catch (JSONException e) {
            Logger.error("",e);
        }
        return status;
    }

}
