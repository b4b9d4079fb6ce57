package com.priravan.usercenter.sdk;

/**
 * Delayed runnable that forwards count to the activity as message 1.
 */
class PwdClearMessageTask implements Runnable {
   final PwdSettingClearActivity activity;
   private final Integer count;

   PwdClearMessageTask(PwdSettingClearActivity activity, Integer count) {
      this.activity = activity;
      this.count = count;
   }

   @Override
   public void run() {
      this.activity.sendMessage(1, this.count);
   }
}
