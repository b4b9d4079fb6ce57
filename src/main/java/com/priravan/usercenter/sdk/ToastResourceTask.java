/*
 * Runnable that shows a toast from a string resource id with the given duration; Toast needs a
 * Looper thread, so this is posted to the main thread.
 */
package com.priravan.usercenter.sdk;

import android.widget.Toast;

/**
 * 资源toast提示任务
 */
class ToastResourceTask implements Runnable {

    final BaseActivity activity;
    private final int messageRes;
    private final int duration;

    ToastResourceTask(BaseActivity activity, int messageRes, int duration) {
        this.activity = activity;
        this.messageRes = messageRes;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity, messageRes, duration).show();
    }
}
