/*
 * AsyncTask that registers an account for RegisterActivity. onPreExecute shows a progress dialog,
 * the background step sends a RegisterProtocol built from the constructor's fields, and
 * showRegisterResult reacts on the main thread. Success shows two toasts, passes a login-style
 * result to the AnzhiCallback held by AnzhiUserCenter and calls RegisterActivity.finishAll.
 * Failure shows the status text or a fallback string.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.RegisterProtocol;

class RegisterTask extends AsyncTask {
   final RegisterActivity activity;
   private final String password;
   private final String type;
   private final String loginName;
   private final String telNum;
   private final String validCode;
   private final String authCode;
   /**
    * Only requestRegister assigns this, so it stays null until the background step starts.
    */
   RegisterProtocol registerRequest = null;

   RegisterTask(RegisterActivity activity, String password, String type, String loginName, String telNum, String validCode, String authCode) {
      this.activity = activity;
      this.password = password;
      this.type = type;
      this.loginName = loginName;
      this.telNum = telNum;
      this.validCode = validCode;
      this.authCode = authCode;
   }

   @Override
   protected Object doInBackground(Object ... params) {
      return this.requestRegister((Void[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.showRegisterResult((Object[])result);
   }

   protected Object[] requestRegister(Void ... params) {
      this.registerRequest = new RegisterProtocol(this.activity.getBaseContext(), this.activity.cpInfo, this.password, this.type, this.loginName, this.telNum, this.validCode, this.authCode);
      // Slot 0 carries the send() code and slot 1 the status text.
      return new Object[]{this.registerRequest.send(), this.registerRequest.getStatusText()};
   }

   protected void showRegisterResult(Object[] results) {
      // The progress dialog is closed first, on both outcomes.
      this.activity.dismissProgress();
      Integer code = (Integer)results[0];
      String desc = (String)results[1];
      Logger.debug("RegisterActivity", "reg desc" + desc);
      if(code.intValue() == 200) {
         this.activity.showToast(this.activity.getString("user_reg_success"), Toast.LENGTH_SHORT);
         this.activity.showToast(this.activity.getString("anzhi_normal_reg_tip2"), Toast.LENGTH_LONG);

         // Any exception while building or delivering the callback is logged, so finishAll below
         // still runs.
         try {
            UserInfo userInfo = AnzhiUserCenter.getInstance().getUserInfo();
            String result = CallbackJson.buildLoginResult(code.intValue(), desc, userInfo.getLoginName(), userInfo.getNickname(), AnzhiUserCenter.getInstance().getSessionToken(), userInfo.getUid());
            if(AnzhiUserCenter.getInstance().getCallback() != null) {
               AnzhiUserCenter.getInstance().getCallback().onCallback(this.activity.cpInfo, result);
            }

            AnzhiUserCenter.getInstance().getUserInfo().setNickname(userInfo.getNickname());
            AnzhiUserCenter.getInstance().getUserInfo().setUid(userInfo.getUid());
         } catch (Exception e) {
            Logger.error("RegisterActivity", e);
         }

         RegisterActivity.finishAll();
      } else {
         // An empty status text falls back to the anzhi_register_fail_2 string resource.
         String msg = TextUtils.isEmpty(desc) ? this.activity.getString("anzhi_register_fail_2") : desc;
         this.activity.showToast(msg, Toast.LENGTH_SHORT);
      }

      // The normal and phone register buttons are made clickable again after either outcome, so a
      // failed attempt can be retried.
      this.activity.normalButton.setClickable(true);
      this.activity.telButton.setClickable(true);
   }

   @Override
   protected void onPreExecute() {
      this.activity.showProgressDialogNoFullScreen();
   }
}
