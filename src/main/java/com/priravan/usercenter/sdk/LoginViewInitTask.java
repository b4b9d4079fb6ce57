/*
 * Runnable whose only work is calling tryAutoLogin on the LoginActivity it was built with.
 */
package com.priravan.usercenter.sdk;

class LoginViewInitTask implements Runnable {
   final LoginActivity activity;

   LoginViewInitTask(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.tryAutoLogin();
   }
}
