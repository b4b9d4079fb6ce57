/*
 * On click, finishes every page in the static BaseActivity.sPayActivities list that is not already
 * finishing, calls the activity's usebackCall before each finish, and then empties the list.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.view.View;

/**
 * 关闭所有支付页面
 */
class ExitAllListener implements View.OnClickListener {

    final BaseActivity activity;

    ExitAllListener(BaseActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < BaseActivity.sPayActivities.size(); i++) {
            Activity payActivity = (Activity) BaseActivity.sPayActivities.get(i);
            // Null entries and pages that are already finishing are skipped, and usebackCall is
            // not called for them.
            if (payActivity != null && !payActivity.isFinishing()) {
                activity.usebackCall();
                payActivity.finish();
            }
        }
        // Clearing drops the references, so the finished pages are no longer held in the static
        // list.
        BaseActivity.sPayActivities.clear();
    }
}
