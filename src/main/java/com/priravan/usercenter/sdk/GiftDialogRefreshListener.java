/*
 * Dialog button handler that, on any button, tells the gift activity's adapter its data changed so
 * the list redraws.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class GiftDialogRefreshListener implements android.content.DialogInterface.OnClickListener {
    final GameGiftActivity activity;
    
    GiftDialogRefreshListener(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.adapter.notifyDataSetChanged();
    }

}
