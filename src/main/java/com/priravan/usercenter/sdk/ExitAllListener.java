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
        for (int i = 0; i < BaseActivity.sPayAcitivitys.size(); i++) {
            Activity e = (Activity) BaseActivity.sPayAcitivitys.get(i);
            if (e != null && !e.isFinishing()) {
                activity.usebackCall();
                e.finish();
            }
        }
        BaseActivity.sPayAcitivitys.clear();
    }
}
