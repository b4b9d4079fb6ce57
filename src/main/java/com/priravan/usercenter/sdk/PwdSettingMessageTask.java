package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * Delayed runnable that forwards what to the activity as message 1. It logs each run.
 */
class PwdSettingMessageTask implements Runnable {
   final PwdSettingActivity activity;
   private final Integer what;

   PwdSettingMessageTask(PwdSettingActivity activity, Integer what) {
      this.activity = activity;
      this.what = what;
   }

   @Override
   public void run() {
      Logger.debug("PwdSettingActivity", "postDelayed:" + this.what);
      this.activity.sendMessage(1, this.what);
   }
}
