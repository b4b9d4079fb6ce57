/*
 * Dialog button listener whose click cancels the dialog that was clicked, which also fires any
 * cancel listener set on that dialog.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/**
 * 取消对话框的监听
 */
class DialogCancelListener implements DialogInterface.OnClickListener{
    
    final AnzhiMessageActivity activity;

    DialogCancelListener(AnzhiMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
