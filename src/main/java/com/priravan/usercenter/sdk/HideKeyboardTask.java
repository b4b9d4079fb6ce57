/*
 * Runnable that hides the soft keyboard for the registration activity, using the window token of
 * its account field.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTask implements Runnable {
   final RegisterUIPageChangeListener listener;
   private final InputMethodManager inputManager;

   HideKeyboardTask(RegisterUIPageChangeListener listener, InputMethodManager inputManager) {
      this.listener = listener;
      this.inputManager = inputManager;
   }

   @Override
   @SuppressLint({"NewApi"})
   public void run() {
      // hideSoftInputFromWindow is called only while the input manager reports itself active;
      // otherwise the run does nothing.
      if(this.inputManager.isActive()) {
         this.inputManager.hideSoftInputFromWindow(this.listener.activity.accountEt.getWindowToken(), 0);
      }

   }
}
