/*
 * Dialog button handler that opens the system settings screen through the
 * android.settings.SETTINGS action, whichever button was pressed.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.content.Intent;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
   final LoginActivity activity;

   OpenSettingsClickListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.startActivity(new Intent("android.settings.SETTINGS"));
   }
}
