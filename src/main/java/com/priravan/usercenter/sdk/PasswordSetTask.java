/*
 * AsyncTask for the payment-password screen. It sends the new pay password with mode 1, together
 * with the authCode, the phone typed in telEdit and authCodeInfo's valid code, then reports the
 * outcome on the main thread. Success hands result code 100 with ispaypwd 1 back to the caller and
 * finishes the activity.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdatePayStatusProtocol;

/**
 * Sets a payment password. PasswordClearTask uses the same protocol with an empty pay password and
 * mode 0.
 */
class PasswordSetTask extends AsyncTask {
   final PwdSettingActivity activity;
   private final String payPassword;
   private final String authCode;

   PasswordSetTask(PwdSettingActivity activity, String payPassword, String authCode) {
      this.activity = activity;
      this.payPassword = payPassword;
      this.authCode = authCode;
   }

   @Override
   protected Object doInBackground(Object ... params) {
      return this.requestPasswordSet((Void[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.showPasswordResult((Object[])result);
   }

   protected Object[] requestPasswordSet(Void ... params) {
      UpdatePayStatusProtocol payRequest = new UpdatePayStatusProtocol(this.activity, this.activity.cpInfo, this.payPassword, this.authCode, this.activity.telEdit.getText().toString(), this.activity.authCodeInfo.getValidCode(), 1);
      // The result array holds the send() code and then the status text, the order
      // showPasswordResult reads them in.
      return new Object[]{payRequest.send(), payRequest.getStatusText()};
   }

   protected void showPasswordResult(Object[] results) {
      Integer code = (Integer)results[0];
      if(code.intValue() == 200) {
         Toast.makeText(this.activity, (String)results[1], Toast.LENGTH_SHORT).show();
         // A user with no phone on record takes the number typed here, so the in-memory UserInfo
         // holds the phone the request used. An existing number is kept.
         if(TextUtils.isEmpty(this.activity.userInfo.tel)) {
            this.activity.userInfo.tel = this.activity.telEdit.getText().toString();
         }

         Intent data = this.activity.getIntent();
         data.putExtra("ispaypwd", 1);
         this.activity.setResult(100, data);
         this.activity.finish();
      } else {
         // A failure with an empty status text shows a fixed network-error message instead.
         if(TextUtils.isEmpty((String)results[1])) {
            results[1] = "网络异常";
         }

         Toast.makeText(this.activity, (String)results[1], Toast.LENGTH_SHORT).show();
      }

   }
}
