/*
 * Dialog click handler that sets the user detail screen's gender to female, whatever button index
 * arrives.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/**
 * 性别选择为女的监听
 */
class GenderFemaleListener implements DialogInterface.OnClickListener{
    
    final UserDetailActivity activity;

    GenderFemaleListener(UserDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sexText.setText("女");
        // Female is sent as code "2" for field 1; the male listener sends "1".
        activity.updateField(1,"2");
    }
}
