/*
 * AsyncTask run by UnbindEmailActivity. The background step sends the unbind request and returns
 * its code and status text. The main-thread step shows that status text as a toast on either
 * outcome.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateBindEmailProtocol;

/**
 * Unbinds the email by sending the current email, the typed auth code, the server's valid code and
 * flag "1".
 */
class UnbindEmailTask extends AsyncTask {
   final UnbindEmailActivity activity;
   private final String authCode;

   UnbindEmailTask(UnbindEmailActivity activity, String authCode) {
      this.activity = activity;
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
      UpdateBindEmailProtocol bindRequest = new UpdateBindEmailProtocol(this.activity, this.activity.cpInfo, this.activity.userInfo.getEmail(), this.authCode, this.activity.authCodeInfo.getValidCode(), "1");
      // Slot 0 is the send() code and slot 1 the status text, the order showUnbindResult reads
      // them in.
      return new Object[]{bindRequest.send(), bindRequest.getStatusText()};
   }

   protected void showUnbindResult(Object[] results) {
      Integer code = (Integer)results[0];
      if(code.intValue() == 200) {
         Toast.makeText(this.activity, (String)results[1], Toast.LENGTH_SHORT).show();
         // Only a 200 clears the email on the activity's UserInfo before finishing. Other codes
         // leave the screen open for another try.
         this.activity.userInfo.setEmail(null);
         this.activity.finish();
      } else {
         Toast.makeText(this.activity, (String)results[1], Toast.LENGTH_SHORT).show();
      }

   }
}
