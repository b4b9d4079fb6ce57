/*
 * AsyncTask run by UnbindTelActivity. It sends the unbind request in the background and shows the
 * returned status text as a toast on the main thread, whatever the outcome.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateBindTelProtocol;

/**
 * Unbinds the phone number by sending phone, the typed auth code, the server's valid code and flag "1".
 */
class UnbindTelTask extends AsyncTask {
   final UnbindTelActivity activity;
   private final String phone;
   private final String authCode;

   UnbindTelTask(UnbindTelActivity activity, String phone, String authCode) {
      this.activity = activity;
      this.phone = phone;
      this.authCode = authCode;
   }

   @Override
   protected Object doInBackground(Object ... params) {
      return this.requestUnbind((Void[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.showUnbindResult((Object[])result);
   }

   protected Object[] requestUnbind(Void ... params) {
      UpdateBindTelProtocol bindRequest = new UpdateBindTelProtocol(this.activity, this.activity.cpInfo, this.phone, this.authCode, this.activity.authCodeInfo.getValidCode(), "1");
      // The result array puts the send() code first and the status text second, and
      // showUnbindResult depends on that order.
      return new Object[]{bindRequest.send(), bindRequest.getStatusText()};
   }

   protected void showUnbindResult(Object[] results) {
      Integer code = (Integer)results[0];
      if(code.intValue() == 200) {
         Toast.makeText(this.activity, (String)results[1], Toast.LENGTH_SHORT).show();
         // On 200 the phone is cleared from the activity's UserInfo and the screen closes. Any
         // other code only shows the toast and keeps the screen open.
         this.activity.userInfo.tel = null;
         this.activity.finish();
      } else {
         Toast.makeText(this.activity, (String)results[1], Toast.LENGTH_SHORT).show();
      }

   }
}
