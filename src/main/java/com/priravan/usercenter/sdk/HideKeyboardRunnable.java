/*
 * Hides the soft keyboard from the find-password account input, reaching that view through the
 * listener's activity, and does nothing when the input method manager is not active.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {
	final FindPwdUIPageChangeListener listener;
	private final InputMethodManager inputMethodManager;

	HideKeyboardRunnable(FindPwdUIPageChangeListener listener,
			InputMethodManager inputMethodManager) {
		this.listener = listener;
		this.inputMethodManager = inputMethodManager;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		if (this.inputMethodManager.isActive()) {
			this.inputMethodManager.hideSoftInputFromWindow(
					this.listener.activity.accountInput.getWindowToken(), 0);
		}
	}
}
