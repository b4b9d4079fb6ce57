/*
 * Confirm handler for "clear all": empties the shown and the full message lists, refreshes the
 * adapter, deletes the user's stored messages, and swaps the list for the empty view.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.view.View;

import com.priravan.usercenter.sdk.database.SysMessageManager;

/**
 * 清除所有消息回调
 */
class MessageClearListener implements DialogInterface.OnClickListener {

    final AnzhiMessageActivity activity;

    MessageClearListener(AnzhiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.shownMsgs.clear();
        activity.allMsgs.clear();
        // The adapter is notified after the lists are cleared, so the list view redraws without
        // the removed rows.
        activity.msgAdapter.notifyDataSetChanged();
        // Deletion is by userId, so stored messages that belong to other users remain.
        SysMessageManager.getInstance(activity).deleteMessagesByUid(activity.userId);
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.messageList.setVisibility(View.INVISIBLE);
    }
}
