package com.priravan.usercenter.sdk;

/**
 * Delayed runnable that forwards what to the activity as message 1.
 */
class PwdClearMessageTask implements Runnable {
   final PwdSettingClearActivity activity;
   private final Integer what;

   PwdClearMessageTask(PwdSettingClearActivity activity, Integer what) {
      this.activity = activity;
      this.what = what;
   }

   @Override
   public void run() {
      this.activity.sendMessage(1, this.what);
   }
}
