/*
 * Runnable that calls RegisterActivity's sendMessage with 1 and the value it was built with.
 */
package com.priravan.usercenter.sdk;

class RegisterMessageTask implements Runnable {
   final RegisterActivity activity;
   private final Integer what;

   RegisterMessageTask(RegisterActivity activity, Integer what) {
      this.activity = activity;
      this.what = what;
   }

   @Override
   public void run() {
      this.activity.sendMessage(1, this.what);
   }
}
