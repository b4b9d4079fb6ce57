/*
 * Reaches the activity through the MyWebChromeClient it was built with, and sets mProgress to
 * GONE, which also removes it from layout.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

/**
 * Hides the web page progress bar.
 */
class ProgressHideTask implements Runnable {
   final AnzhiGameBbsActivity.MyWebChromeClient client;

   ProgressHideTask(AnzhiGameBbsActivity.MyWebChromeClient client) {
      this.client = client;
   }

   @Override
   public void run() {
      this.client.activity.mProgress.setVisibility(View.GONE);
   }
}
