/*
 * Runnable that logs a user in for LoginActivity after a short cancel window. It polls the
 * activity's loggingIn flag, which a touch on the loading dialog can clear, then sends a
 * LoginProtocol request. On success it notifies the AnzhiCallback registered with AnzhiUserCenter
 * and calls LoginActivity.finishAll. On failure it posts dialog tasks back to the activity and
 * shows a toast.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.LoginProtocol;

class LoginTask implements Runnable {
   final LoginActivity activity;
   private final String userName;
   private final String password;

   LoginTask(LoginActivity activity, String userName, String password) {
      this.activity = activity;
      this.userName = userName;
      this.password = password;
   }

   @Override
   public void run() {
      try {
         int i = 0;

         // Give the user up to a second to cancel before the request is sent
         while(i < 5 && this.activity.loggingIn) {
            Thread.sleep(200L);
            ++i;
         }

         // Message 3 is sent only if the whole wait passed without a cancel. For example, a cancel
         // at 600 ms leaves the loop at i = 3 with the flag false, so neither message 3 nor the
         // request follows.
         if(this.activity.loggingIn) {
            this.activity.sendMessage(3);
         }
      } catch (InterruptedException e) {
         Logger.error("LoginActivity", e);
      }

      if(this.activity.loggingIn) {
         LoginProtocol loginRequest = new LoginProtocol(this.activity, AnzhiUserCenter.getInstance().getCPInfo(), this.userName, this.password, AnzhiUserCenter.getInstance().getServerId());
         // The flag is cleared before sending, so a cancel that arrives during the request no
         // longer changes the outcome.
         this.activity.loggingIn = false;
         if(200 == loginRequest.send()) {
            this.activity.lastLoginPrefs.edit().putBoolean("lastlogin", false).commit();
            this.activity.loadingDialog.dismiss();
            UserInfo userInfo = AnzhiUserCenter.getInstance().getUserInfo();
            AnzhiCallback callback = AnzhiUserCenter.getInstance().getCallback();
            // The callback payload joins the protocol's status code and text with the user info
            // and session token held by AnzhiUserCenter.
            String result = CallbackJson.buildLoginResult(loginRequest.getStatusCode(), loginRequest.getStatusText(), userInfo.getLoginName(), userInfo.getNickname(), AnzhiUserCenter.getInstance().getSessionToken(), userInfo.getUid());
            this.activity.uid = userInfo.getUid();
            if(callback != null) {
               callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(), result);
            }

            this.activity.sendMessage(34);
            LoginActivity.finishAll();
         } else {
            this.activity.post(new DismissLoginDialogTask(this));
            if(!SysUtils.isNetworkAvailable(activity)) {
               Logger.debug("LoginActivity", "你的网络不可用---");
               this.activity.post(new ShowNetworkErrorTask(this));
            }

            String desc = loginRequest.getStatusText();
            Logger.debug("LoginActivity", "desc---" + desc);
            // An empty status text falls back to the user_login_error string resource.
            if(TextUtils.isEmpty(desc)) {
               desc = this.activity.getString("user_login_error");
            }

            this.activity.showToast(desc, Toast.LENGTH_SHORT);
         }
      }

      // Sent after success, failure and cancel alike.
      this.activity.sendMessage(110);
   }
}
