/*
 * Dialog click handler that sets the user detail screen's gender to male, whatever button index
 * arrives.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/**
 * 性别选择为男的监听
 */
class GenderMaleListener implements DialogInterface.OnClickListener {

    final UserDetailActivity activity;

    GenderMaleListener(UserDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sexText.setText("男");
        // Male is sent as code "1" for field 1, matching the female listener's "2".
        activity.updateField(1,"1");
    }
}
