/*
 * Requests a phone auth code off the main thread and reports the outcome on it. doInBackground
 * sends GetCodeProtocol with the login name, phone number and type from authCodeInfo, and stores
 * the returned data there as the valid code. onPostExecute dismisses the progress dialog that
 * FormDataManager.sendPhoneAuthCode showed. On status 200 it starts a 60-second count-down of type
 * 1; otherwise it toasts the status text.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.GetCodeProtocol;

class PhoneAuthCodeTask extends AsyncTask {

    private final CPInfo cpInfo;
    private final AuthCodeInfo authCodeInfo;
    final FormDataManager manager;
    
    
    public PhoneAuthCodeTask(FormDataManager manager,CPInfo cpInfo,AuthCodeInfo authCodeInfo) {
        this.manager = manager;
        this.cpInfo = cpInfo;
        this.authCodeInfo = authCodeInfo;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // sendPhoneAuthCode executes with new Void[0], so this cast succeeds.
        return requestAuthCode((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Object[]) result);
    }
    
    protected Object[] requestAuthCode(Void... params){
        GetCodeProtocol protocol = new GetCodeProtocol(manager.activity,cpInfo,authCodeInfo.getLoginName(),authCodeInfo.getTel(),authCodeInfo.getType());
        int status = protocol.send();
        authCodeInfo.setValidCode((String)protocol.getData());
        return new Object[] {status,protocol.getStatusText()};
    }
    
    protected void showResult(Object[] result){
        manager.activity.dismissProgress();
        int status = (Integer)result[0];
        String statusText = (String)result[1];
        if(status ==  200) {
            manager.notifyCountDown(1, 60);
        } else {
            // An empty or null status text is replaced by a fixed fallback message so the toast is
            // never blank.
            if(TextUtils.isEmpty(statusText)) {
                statusText = "网络异常";
            }
            Toast.makeText(manager.activity, statusText, Toast.LENGTH_SHORT).show();
        }
    }
}
