/*
 * On click, shows the clear-all dialog (passing clearMsgLayout) while any message is shown; when
 * none is shown, it hides the list and shows the empty view instead.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

/**
 * 点击时有消息则弹出清空对话框，否则显示空视图
 */
class MessageListClickListener implements View.OnClickListener {
    
    final AnzhiMessageActivity activity;

    MessageListClickListener(AnzhiMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.shownMsgs.size() > 0) {
            activity.showClearDialog(activity.clearMsgLayout);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.messageList.setVisibility(View.INVISIBLE);
        }
    }
}
