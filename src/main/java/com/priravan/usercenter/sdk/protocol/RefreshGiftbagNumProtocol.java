/*
 * Asks a stats endpoint for the gift-bag count. send() is replaced, so there is no timestamp,
 * head, body or encryption. The flat msg from buildParams is posted as plain JSON to requestUrl,
 * and GIFT_NUM from the reply becomes getData(). No CPInfo is needed, and getAction() is not used
 * because the URL is fixed.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.network.HttpEngine;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新礼包数量协议
 * 
 */
public class RefreshGiftbagNumProtocol extends BaseProtocol {
    /**
     * Read once at class load and separate from baseUrl.
     */
    public static final String requestUrl = SysUtils.getStatsUrl();
    private String giftNum;
    /**
     * Supplied by the caller and sent unchanged as LAST_TIME_STAMP.
     */
    private String lastTimeStamp;

    public RefreshGiftbagNumProtocol(Context context,String lastTimeStamp) {
        super(context);
        this.lastTimeStamp = lastTimeStamp;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("KEY", "G_FLUSH_GIFT");
            msg.put("LAST_TIME_STAMP", lastTimeStamp);
            // Session token and uid are read from the user center at build time.
            msg.put("SID", AnzhiUserCenter.getInstance().getSessionToken());
            msg.put("UID", AnzhiUserCenter.getInstance().getUserInfo().getUid());
            msg.put("PKG", context.getPackageName());
            msg.put("VR", 1);
        } catch (JSONException e) {
            Logger.error("RefreshGiftbagNumProtocol", e);
        }
        return msg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return null;
    }
    
    @Override
    public int send() {
        try {
            // buildParams() is posted as the entire request, with no envelope around it.
            statusCode = sendRequest(buildParams());
        } catch (RuntimeException e) {
            // Unchecked exceptions propagate to the caller. Only the checked JSONException thrown
            // unchecked by sendRequest reaches the next branch, which prints it and returns the
            // previous statusCode.
            throw e;
        } catch (Exception e) {
            // sendRequest会不声明地抛出JSONException
            e.printStackTrace();
        }
        return statusCode;
    }
    @Override
    protected int sendRequest(JSONObject requestJson) {
        int responseCode;
        Logger.debug("RefreshGiftbagNumProtocol", "request: " + requestJson.optString("KEY"));
        String returnData = HttpEngine.getInstance(context).postRequest(
                requestJson.toString(), requestUrl);
        if (!TextUtils.isEmpty(returnData)) {
            try {
                response = new JSONObject(returnData);
                // getString throws when GIFT_NUM is missing, so such a reply never reaches the 200
                // below.
                giftNum =response.getString("GIFT_NUM");
                Logger.debug("RefreshGiftbagNumProtocol", "num: "+giftNum);
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
            // Any parseable reply that has GIFT_NUM counts as success.
            responseCode = HttpURLConnection.HTTP_OK;
            
        } else {
            responseCode = -1;
           
        }
        return responseCode;
    }

    @Override
    public String getData() {
        return giftNum; 
    }
    @Override
    public Object parseResult(int statusCode, JSONObject response) {
        return null;
    }

}
