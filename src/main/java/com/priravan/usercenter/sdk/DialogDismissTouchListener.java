package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

class DialogDismissTouchListener implements View.OnTouchListener {
   final LoginActivity activity;
   private final Dialog dialog;

   DialogDismissTouchListener(LoginActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // ACTION_DOWN (0) cancels a pending login by clearing the flag LoginTask polls. ACTION_UP
      // (1) dismisses the dialog.
      switch(event.getAction()) {
      case 0:
         this.activity.loggingIn = false;
         break;
      case 1:
         this.dialog.dismiss();
      }
      // Returning false leaves the event unconsumed, so the view still handles it.
      return false;
   }
}
