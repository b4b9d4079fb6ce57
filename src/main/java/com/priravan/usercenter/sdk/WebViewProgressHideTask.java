/*
 * Hides the activity's mProgress bar with GONE, reaching it through the chrome client; because it
 * changes a view, it must run on the UI thread.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

/**
 * 进度隐藏
 */
class WebViewProgressHideTask implements Runnable {
    final WebViewChromeClient client;

    WebViewProgressHideTask(WebViewChromeClient client) {
        this.client = client;
    }

    public void run() {
        client.activity.mProgress.setVisibility(View.GONE);
    }
}
