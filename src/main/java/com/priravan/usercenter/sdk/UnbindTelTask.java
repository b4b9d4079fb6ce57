package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateBindTelProtocol;

/**
 * Unbinds the phone number by sending phone, password, auth code and flag "1".
 */
class UnbindTelTask extends AsyncTask {
   final UnbindTelActivity activity;
   private final String phone;
   private final String password;

   UnbindTelTask(UnbindTelActivity activity, String phone, String password) {
      this.activity = activity;
      this.phone = phone;
      this.password = password;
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
      UpdateBindTelProtocol bindRequest = new UpdateBindTelProtocol(this.activity, this.activity.cpInfo, this.phone, this.password, this.activity.authCodeInfo.getValidCode(), "1");
      return new Object[]{bindRequest.send(), bindRequest.getStatusText()};
   }

   protected void showUnbindResult(Object[] params) {
      Integer code = (Integer)params[0];
      if(code.intValue() == 200) {
         Toast.makeText(this.activity, (String)params[1], 0).show();
         // The local number is cleared only on success.
         this.activity.userInfo.tel = null;
         this.activity.finish();
      } else {
         // The server message is shown as is, with no fallback when it is empty.
         Toast.makeText(this.activity, (String)params[1], 0).show();
      }

   }
}
