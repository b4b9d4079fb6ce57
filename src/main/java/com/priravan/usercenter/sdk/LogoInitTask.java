/*
 * Runnable that calls four LogoActivity methods in a fixed order: copyProvinceData, initLocalData,
 * fetchServerId, then checkLoginRoute.
 */
package com.priravan.usercenter.sdk;

class LogoInitTask implements Runnable {
   final LogoActivity activity;

   LogoInitTask(LogoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.copyProvinceData();
      this.activity.initLocalData();
      this.activity.fetchServerId();
      this.activity.checkLoginRoute();
   }
}
