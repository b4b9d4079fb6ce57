/*
 * The count is fixed at construction, so each run delivers the value the instance was built with.
 */
package com.priravan.usercenter.sdk;

/**
 * Forwards count to the activity as message 10.
 */
class UnbindEmailMessageTask implements Runnable {
   final UnbindEmailActivity activity;
   private final Integer count;

   UnbindEmailMessageTask(UnbindEmailActivity activity, Integer count) {
      this.activity = activity;
      this.count = count;
   }

   @Override
   public void run() {
      this.activity.sendMessage(10, this.count);
   }
}
