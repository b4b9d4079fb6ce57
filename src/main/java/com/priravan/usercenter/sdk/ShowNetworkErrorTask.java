/*
 * Runnable that LoginTask posts when a login fails without network, to open the activity's network
 * error dialog.
 */
package com.priravan.usercenter.sdk;

class ShowNetworkErrorTask implements Runnable {
   final LoginTask loginTask;

   ShowNetworkErrorTask(LoginTask loginTask) {
      this.loginTask = loginTask;
   }

   @Override
   public void run() {
      this.loginTask.activity.showNetworkErrorDialog();
   }
}
