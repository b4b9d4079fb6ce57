/*
 * Runnable that holds a count fixed at construction; each run hands that same value to
 * UnbindTelActivity's sendMessage.
 */
package com.priravan.usercenter.sdk;

/**
 * Forwards count to the activity as message 1.
 */
class UnbindTelMessageTask implements Runnable {
   final UnbindTelActivity activity;
   private final Integer count;

   UnbindTelMessageTask(UnbindTelActivity activity, Integer count) {
      this.activity = activity;
      this.count = count;
   }

   @Override
   public void run() {
      this.activity.sendMessage(1, this.count);
   }
}
