/*
 * Requests an email auth code off the main thread and reports the outcome on it. doInBackground
 * sends GetEmailCodeProtocol with the email and type from authCodeInfo and stores the returned
 * data back there as the valid code. onPostExecute dismisses the progress dialog that
 * FormDataManager.sendEmailAuthCode showed. It then either starts a 60-second count-down of type
 * 10 or toasts the error.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.GetEmailCodeProtocol;

class EmailAuthCodeTask extends AsyncTask {

    final FormDataManager manager;
    private final CPInfo cpInfo;
    private final AuthCodeInfo authCodeInfo;
    
    
    public EmailAuthCodeTask(FormDataManager manager,CPInfo cpInfo,AuthCodeInfo authCodeInfo) {
        this.manager = manager;
        this.cpInfo = cpInfo;
        this.authCodeInfo = authCodeInfo;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // FormDataManager executes with new Void[0], so params is that Void array and this cast
        // succeeds.
        return requestAuthCode((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Object[]) result);
    }
    
    protected Object[] requestAuthCode(Void... params){
        GetEmailCodeProtocol service = new GetEmailCodeProtocol(manager.activity,cpInfo,authCodeInfo.getEmail(),authCodeInfo.getType());
        int status = service.send();
        // The data is stored whatever the status; status and text go back as a two-element array
        // that showResult unpacks by position.
        authCodeInfo.setValidCode((String)service.getData());
        return new Object[] {status,service.getStatusText()};
    }
    
    protected void showResult(Object[] result){
        manager.activity.dismissProgress();
        int status = (Integer)result[0];
        String statusText = (String)result[1];
        if(status ==  200) {
            manager.notifyCountDown(10, 60);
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
