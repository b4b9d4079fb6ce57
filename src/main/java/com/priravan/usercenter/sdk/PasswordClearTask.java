package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdatePayStatusProtocol;

/**
 * Clears the payment password by sending an empty old password and mode 0.
 */
class PasswordClearTask extends AsyncTask {
   final PwdSettingClearActivity activity;
   private final String newPassword;

   PasswordClearTask(PwdSettingClearActivity activity, String newPassword) {
      this.activity = activity;
      this.newPassword = newPassword;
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
      UpdatePayStatusProtocol clearRequest = new UpdatePayStatusProtocol(this.activity, this.activity.cpInfo, "", this.newPassword, this.activity.telEdit.getText().toString(), this.activity.authCodeInfo.getValidCode(), 0);
      return new Object[]{clearRequest.send(), clearRequest.getStatusText()};
   }

   protected void showClearResult(Object[] params) {
      Integer code = (Integer)params[0];
      if(code.intValue() == 200) {
         Toast.makeText(this.activity, (String)params[1], 0).show();
         Intent data = this.activity.getIntent();
         // Result code 100 with "ispaypwd" 0 tells the caller no payment password is set.
         data.putExtra("ispaypwd", 0);
         this.activity.setResult(100, data);
         this.activity.finish();
      } else {
         // An empty server message is replaced with a generic network-error text.
         if(TextUtils.isEmpty((String)params[1])) {
            params[1] = "网络异常";
         }

         Toast.makeText(this.activity, (String)params[1], 0).show();
      }

   }
}
