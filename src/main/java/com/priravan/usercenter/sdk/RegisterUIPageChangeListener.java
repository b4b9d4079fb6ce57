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
	public void onPageScrollStateChanged(int arg0) {
	}
 

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	@SuppressLint("InlinedApi")
	@Override
	public void onPageSelected(int arg0) {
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
		InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		Handler handler=new Handler();
		
		handler.postDelayed(new HideKeyboardTask(this, im), 100);
					

	}

}
