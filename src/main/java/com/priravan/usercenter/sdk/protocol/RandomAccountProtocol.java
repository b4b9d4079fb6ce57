/*
 * Fetches a generated account name. The request is sent encrypted like the others, but the reply
 * is not read as a status envelope. Its whole body is decoded as UTF-8 text and kept as the name
 * getData() returns, so parseResult is never reached.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.network.HttpEngine;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匿名登录协议
 * 
 * 
 */
public class RandomAccountProtocol extends BaseProtocol {
   private String randomAccountName;

    public RandomAccountProtocol(Context context, CPInfo cpInfo) {

        super(context, cpInfo);
    }

    @Override
    public JSONObject buildParams() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("time", generateTimestamp());
        } catch (JSONException e) {
            Logger.error("RandomAccountProtocol", e);
        }
        return msg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    protected int sendRequest(JSONObject requestJson) {
        int responseCode;
        // Posts the same way as the base, but reads the reply itself, so response, statusText and
        // the base's sc handling are never touched here.
        String returnData = HttpEngine.getInstance(context).postEncryptedRequest(
                requestJson.toString(), cpInfo.getAppKey(), cpInfo.getSecret(),
                baseUrl + getAction());
        if (!TextUtils.isEmpty(returnData)) {
              randomAccountName=CryptoUtil.decode(returnData, "UTF-8");
            // Any non-empty reply counts as 200; an empty one gives -1 and keeps the name from an
            // earlier call.
            responseCode = HttpURLConnection.HTTP_OK;
        } else {
            responseCode = -1;
        }
        return responseCode;
    }

    @Override
    public String parseResult(int statusCode, JSONObject response) {
        return null;
    }
    
    /**
     * Covariant override returning the decoded name; null before a successful send.
     */
    @Override
    public String getData() {
        return randomAccountName;
    }
    @Override
    public String getAction() {
        return "randomLoginname";
    }

    
}
