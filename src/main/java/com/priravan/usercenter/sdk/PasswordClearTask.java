/*
 * AsyncTask for the clear-payment-password screen. The background step sends the typed authCode,
 * the phone from telEdit and the valid code from authCodeInfo, and the main-thread step reports
 * the result. On success the activity finishes with result code 100 and ispaypwd 0; on failure it
 * stays open.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdatePayStatusProtocol;

/**
 * Clears the payment password by sending an empty pay password and mode 0.
 */
class PasswordClearTask extends AsyncTask {
   final PwdSettingClearActivity activity;
   private final String authCode;

   PasswordClearTask(PwdSettingClearActivity activity, String authCode) {
      this.activity = activity;
      this.authCode = authCode;
   }

   @Override
   protected Object doInBackground(Object ... params) {
      return this.requestClear((Void[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.showClearResult((Object[])result);
   }

   protected Object[] requestClear(Void ... params) {
      UpdatePayStatusProtocol clearRequest = new UpdatePayStatusProtocol(this.activity, this.activity.cpInfo, "", this.authCode, this.activity.telEdit.getText().toString(), this.activity.authCodeInfo.getValidCode(), 0);
      // Slot 0 is the send() code and slot 1 the status text, the order showClearResult reads.
      return new Object[]{clearRequest.send(), clearRequest.getStatusText()};
   }

   protected void showClearResult(Object[] results) {
      Integer code = (Integer)results[0];
      if(code.intValue() == 200) {
         Toast.makeText(this.activity, (String)results[1], Toast.LENGTH_SHORT).show();
         // The activity's own starting intent is reused as the result data.
         Intent data = this.activity.getIntent();
         data.putExtra("ispaypwd", 0);
         this.activity.setResult(100, data);
         this.activity.finish();
      } else {
         if(TextUtils.isEmpty((String)results[1])) {
            // An empty status text on failure is replaced with a fixed network-error message
            // before the toast.
            results[1] = "网络异常";
         }

         Toast.makeText(this.activity, (String)results[1], Toast.LENGTH_SHORT).show();
      }

   }
}
