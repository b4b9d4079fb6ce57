/*
 * Runnable form of the same badge hiding: when run, a visible new-gift badge becomes GONE and any
 * other state stays unchanged.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class GiftHideViewRunnable implements Runnable {
    final GameGiftActivity activity;

    GiftHideViewRunnable(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.newGiftBadge.getVisibility() == View.VISIBLE) {
            activity.newGiftBadge.setVisibility(View.GONE);
        }
    }

}
