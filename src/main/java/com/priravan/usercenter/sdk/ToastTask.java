/*
 * Runnable that logs the message at error level under the BaseActivity tag and then shows it as a
 * toast with the given duration; like ToastResourceTask, it must run on a Looper thread.
 */
package com.priravan.usercenter.sdk;

import android.widget.Toast;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * toast 任务
 */
class ToastTask implements Runnable {

    final BaseActivity activity;
    private final String message;
    private final int duration;

    ToastTask(BaseActivity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Logger.error("BaseActivity", "toast" + message);
        Toast.makeText(activity, message, duration).show();
    }
}
