/*
 * Resets a password without a session, sending only the login name and new password in msg. A 200
 * sc queues ResetPwdTask, which clears that login name's locally stored fake password off the
 * calling thread.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.ThreadPools;
import com.priravan.usercenter.sdk.item.CPInfo;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdNotLoginProtocol extends BaseProtocol {
    private String password;
    /**
     * Package-private so ResetPwdTask can read it when it runs.
     */
    String loginName;
    public ResetPwdNotLoginProtocol(Context context,CPInfo cpInfo,String password,String loginName) {
        super(context,cpInfo);
        this.password=password;
        this.loginName=loginName;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("loginName", loginName);
            msg.put("newpwd", password);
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
        return "resetpwdnotlogin";
    }

    @Override
    public Object parseResult(int statusCode, JSONObject response) {
        return null;
    }
    @Override
    protected int sendRequest(JSONObject requestJson) {
        // The base call has already parsed the reply; send() stores the returned value in the
        // statusCode field.
        int statusCode = super.sendRequest(requestJson);
        if(statusCode == HttpURLConnection.HTTP_OK){//密码修改成功把本地用户的伪密码清空
            ThreadPools.getCachedThreadPool().execute(new ResetPwdTask(this));
        }
        return statusCode;
    }
}
