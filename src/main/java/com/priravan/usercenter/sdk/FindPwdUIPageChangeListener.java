package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

public class FindPwdUIPageChangeListener implements ViewPager.OnPageChangeListener {

	FindPwdActivity activity;

	public FindPwdUIPageChangeListener(FindPwdActivity a) {
		activity = a;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onPageSelected(int arg0) {
		// Swiping keeps currentPage and the tab colors in line with the pager. Other indexes leave
		// them unchanged.
		switch (arg0) {
		case 0:
			activity.setFlag(0);
			activity.switchTabHost();
			break;
		case 1:
			activity.setFlag(1);
			activity.switchTabHost();
			break;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Handler handler = new Handler();
		// Schedules HideKeyboardRunnable 100 ms after every page change.
		handler.postDelayed(new HideKeyboardRunnable(this, imm), 100);

	}

}
