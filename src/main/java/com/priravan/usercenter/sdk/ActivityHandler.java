/*
 * Forwards every message this handler receives to the owning BaseActivity's onHandlerMessage, on
 * the thread whose Looper the handler was created on.
 */
package com.priravan.usercenter.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * 把消息转交给activity处理
 */
class ActivityHandler extends Handler {
    final BaseActivity activity;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * constructed on a thread that has one, normally the main thread.
     */
    ActivityHandler(BaseActivity baseActivity) {
        super();
        this.activity = baseActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.onHandlerMessage(msg);
    }
}
