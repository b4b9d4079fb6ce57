/*
 * Fetches a server id from the "getserverid" action through HttpEngine's encrypted post, keyed by
 * the app key and secret from CPInfo. The overridden sendRequest decodes the reply text with
 * CryptoUtil as UTF-8 and keeps it for getData. parseResult is not used.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.network.HttpEngine;

import org.json.JSONObject;

public class GetServerIdProtocol extends BaseProtocol {

    private String serverId;

    public GetServerIdProtocol(Context mContext, CPInfo cpInfo) {
        super(mContext, cpInfo);
    }

    @Override
    public JSONObject buildParams() {
        return null;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "getserverid";
    }

    @Override
    public String parseResult(int resultCode, JSONObject response) {
        return null;
    }

    @Override
    protected int sendRequest(JSONObject params) {
        // 获取AppKey和Secret
        String appKey = cpInfo.getAppKey();
        String secret = cpInfo.getSecret();
        // 获取URL
        String url = baseUrl + getAction();
        // 发送请求
        String returnData = HttpEngine.getInstance(context).postEncryptedRequest(params.toString(), appKey, secret, url);
        int ret = -1;
        // An empty reply returns -1 and leaves serverId as it was, null if never set. Any
        // non-empty reply counts as 200.
        if (!TextUtils.isEmpty(returnData)) {
            serverId = CryptoUtil.decode(returnData, "UTF-8");
            ret = 200;
        }
        return ret;
    }

    @Override
    public String getData() {
        return serverId;
    }

}
