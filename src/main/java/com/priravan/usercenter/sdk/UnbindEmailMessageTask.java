package com.priravan.usercenter.sdk;

/**
 * Forwards what to the activity as message 10.
 */
class UnbindEmailMessageTask implements Runnable {
   final UnbindEmailActivity activity;
   private final Integer what;

   UnbindEmailMessageTask(UnbindEmailActivity activity, Integer what) {
      this.activity = activity;
      this.what = what;
   }

   @Override
   public void run() {
      this.activity.sendMessage(10, this.what);
   }
}
