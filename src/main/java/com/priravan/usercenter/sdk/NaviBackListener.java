/*
 * Click listener for the back button that hands the click to the activity's onNaviBack.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

/**
 * 返回按钮点击监听器
 */
class NaviBackListener implements View.OnClickListener {

    final BaseActivity activity;
    
    NaviBackListener(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.onNaviBack();
    }
}
