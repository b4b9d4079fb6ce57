package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.protocol.RandomAccountProtocol;

/**
 * Requests a random account name. Success sends message 0 with the name; failure sends message 2.
 */
class CacheLoginNameTask implements Runnable {
   final RegisterActivity activity;

   CacheLoginNameTask(RegisterActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      RandomAccountProtocol randomRequest = new RandomAccountProtocol(this.activity, this.activity.cpInfo);
      if(randomRequest.send() == 200) {
         // Kept in activity.registeredName before the message is sent, so the field already holds the name
         // when it is handled.
         this.activity.registeredName = randomRequest.getData();
         Logger.debug("RegisterActivity", "mCacheLoginName:" + this.activity.registeredName);
         this.activity.sendMessage(0, this.activity.registeredName);
      } else {
         this.activity.sendMessage(2);
      }

   }
}
