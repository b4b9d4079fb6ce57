package com.priravan.usercenter.sdk;

/**
 * Hides the web page progress bar (8 is View.GONE).
 */
class ProgressHideTask implements Runnable {
   final AnzhiGameBbsActivity.MyWebChromeClient client;

   ProgressHideTask(AnzhiGameBbsActivity.MyWebChromeClient client) {
      this.client = client;
   }

   @Override
   public void run() {
      this.client.activity.mProgress.setVisibility(8);
   }
}
