/*
 * Keeps RegisterActivity's tab state in step with swipes. When a page is selected, it stores the
 * index and recolours the tabs, then posts HideKeyboardTask with the input method manager 100 ms
 * later.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

public class RegisterUIPageChangeListener implements ViewPager.OnPageChangeListener {

	RegisterActivity activity;
	public RegisterUIPageChangeListener(RegisterActivity activity) {
		this.activity=activity;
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
		// Indexes other than 0 and 1 leave the tab state unchanged, but the keyboard task is still
		// posted.
		switch (position) {
		case 0:
			activity.setCurrentTab(0);
			activity.switchTabHost();
			break;
		case 1:
			activity.setCurrentTab(1);
			activity.switchTabHost();
			break;
		}
		InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The handler is created on the calling thread, which is the UI thread for ViewPager
		// callbacks.
		Handler handler=new Handler();
		
		handler.postDelayed(new HideKeyboardTask(this, im), 100);
					

	}

}
