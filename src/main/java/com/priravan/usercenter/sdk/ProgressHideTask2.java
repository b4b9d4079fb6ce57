package com.priravan.usercenter.sdk;

import android.view.View;

/**
 * 进度隐藏
 */
class ProgressHideTask2 implements Runnable {
    final WebViewChromeClient task;

    ProgressHideTask2(WebViewChromeClient task) {
        this.task = task;
    }

    public void run() {
        task.activity.mProgress.setVisibility(View.GONE);
    }
}
