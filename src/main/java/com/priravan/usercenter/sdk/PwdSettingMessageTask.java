package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * Delayed runnable that forwards count to the activity as message 1. It logs each run.
 */
class PwdSettingMessageTask implements Runnable {
   final PwdSettingActivity activity;
   private final Integer count;

   PwdSettingMessageTask(PwdSettingActivity activity, Integer count) {
      this.activity = activity;
      this.count = count;
   }

   @Override
   public void run() {
      Logger.debug("PwdSettingActivity", "postDelayed:" + this.count);
      this.activity.sendMessage(1, this.count);
   }
}
