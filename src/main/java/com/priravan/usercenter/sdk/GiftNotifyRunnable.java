/*
 * Runnable that, when run, notifies the gift activity's adapter that its data changed.
 */
package com.priravan.usercenter.sdk;

class GiftNotifyRunnable implements Runnable {
    final GameGiftActivity activity;
    
    GiftNotifyRunnable(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }

}
