/*
 * Runnable that LoginTask posts to the activity after a failed login, to close the activity's
 * loading dialog.
 */
package com.priravan.usercenter.sdk;

class DismissLoginDialogTask implements Runnable {
   final LoginTask loginTask;

   DismissLoginDialogTask(LoginTask loginTask) {
      this.loginTask = loginTask;
   }

   @Override
   public void run() {
      this.loginTask.activity.loadingDialog.dismiss();
   }
}
