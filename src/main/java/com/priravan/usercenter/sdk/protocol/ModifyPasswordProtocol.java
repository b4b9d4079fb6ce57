/*
 * Password-change request for a logged-in user; msg holds the current session token, the new
 * password and the old one. When the reply's sc is 200, sendRequest queues ClearFakePasswordTask
 * so the locally stored fake password is cleared off the calling thread.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.ThreadPools;
import com.priravan.usercenter.sdk.item.CPInfo;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码协议
 * 
 */
public class ModifyPasswordProtocol extends BaseProtocol {
    private String newPassword;
    private String oldPassword;

    public ModifyPasswordProtocol(Context context,CPInfo cpInfo, String newPassword,String oldPassword) {
        super(context,cpInfo);
        this.newPassword=newPassword;
        this.oldPassword=oldPassword;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            // Read at build time, so it uses whichever session the user center holds when send()
            // runs.
            params.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
            params.put("newpwd", newPassword);
            // The old password travels under the key param.
            params.put("param", oldPassword);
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
        return "alterpwd";
    }

    @Override
    public Object parseResult(int statusCode, JSONObject response) {
        return null;
    }
    
    @Override
    protected int sendRequest(JSONObject requestJson) {
        // The base call has already parsed the reply. This local shadows the statusCode field, and
        // send() still stores the returned value in that field.
        int statusCode = super.sendRequest(requestJson);
        if(statusCode == HttpURLConnection.HTTP_OK){//密码修改成功把本地用户的伪密码清空
            // The cached pool runs the task asynchronously, so send() can return before the store
            // is cleared.
            ThreadPools.getCachedThreadPool().execute(new ClearFakePasswordTask(this));
        }
        return statusCode;
    }
}
