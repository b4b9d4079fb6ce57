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
      // ACTION_DOWN cancels a pending login by clearing the flag LoginTask polls. ACTION_UP
      // dismisses the dialog.
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         this.activity.loggingIn = false;
         break;
      case MotionEvent.ACTION_UP:
         this.dialog.dismiss();
      }
      // Returning false leaves the event unconsumed, so the view still handles it.
      return false;
   }
}
