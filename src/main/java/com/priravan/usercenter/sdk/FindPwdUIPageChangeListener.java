/*
 * Keeps FindPwdActivity's currentPage and tab colours in step when the user swipes the pager.
 * After each selection it posts HideKeyboardRunnable with the input method service, 100 ms later.
 * Positions other than 0 and 1 change neither page nor tabs but still schedule the keyboard hide.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

public class FindPwdUIPageChangeListener implements ViewPager.OnPageChangeListener {

	FindPwdActivity activity;

	public FindPwdUIPageChangeListener(FindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			activity.setCurrentPage(0);
			activity.switchTabHost();
			break;
		case 1:
			activity.setCurrentPage(1);
			activity.switchTabHost();
			break;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The new Handler is tied to the thread that receives the page callback. The short delay
		// lets the page change settle before the keyboard is hidden.
		Handler handler = new Handler();
		handler.postDelayed(new HideKeyboardRunnable(this, imm), 100);

	}

}
