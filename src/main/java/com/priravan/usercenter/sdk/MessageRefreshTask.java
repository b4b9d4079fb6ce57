/*
 * Marks the activity's msgIds as read for its userId in SysMessageManager; both fields are read
 * when the task runs, not when it is created.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.database.SysMessageManager;

/**
 * 刷新信息任务
 */
class MessageRefreshTask implements Runnable {

    final AnzhiMessageActivity activity;

    MessageRefreshTask(AnzhiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SysMessageManager.getInstance(activity).markMessagesRead(activity.userId, activity.msgIds);
    }
}
