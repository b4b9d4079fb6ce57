package com.priravan.usercenter.sdk;

/**
 * Forwards what to the activity as message 1.
 */
class UnbindTelMessageTask implements Runnable {
   final UnbindTelActivity activity;
   private final Integer what;

   UnbindTelMessageTask(UnbindTelActivity activity, Integer what) {
      this.activity = activity;
      this.what = what;
   }

   @Override
   public void run() {
      this.activity.sendMessage(1, this.what);
   }
}
