package com.priravan.usercenter.sdk;

import android.view.View;

/**
 * 进度隐藏
 */
class WebViewProgressHideTask implements Runnable {
    final WebViewChromeClient task;

    WebViewProgressHideTask(WebViewChromeClient task) {
        this.task = task;
    }

    public void run() {
        task.activity.mProgress.setVisibility(View.GONE);
    }
}
