/*
 * Confirms logout: closes every UserCenterMainActivity page through finishAll, then asks
 * AnzhiUserCenter to log out, with the clicked activity as context.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/**
 * 点击注销的listener
 */
class LogoutClickListener implements DialogInterface.OnClickListener{
    
    final UserCenterMainActivity activity;
    
    LogoutClickListener(UserCenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserCenterMainActivity.finishAll();
        AnzhiUserCenter.getInstance().logout(activity);
        
    }
}
