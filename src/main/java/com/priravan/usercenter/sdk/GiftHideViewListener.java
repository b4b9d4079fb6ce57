/*
 * NbrCallback whose onHide sets the gift activity's new-gift badge to GONE when it is visible; a
 * badge that is already invisible or gone keeps its state.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

import com.priravan.usercenter.sdk.inter.NbrCallback;

class GiftHideViewListener implements NbrCallback {
    final GameGiftActivity activity;
    
    
    
    GiftHideViewListener(GameGiftActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onHide() {
        if(activity.newGiftBadge.getVisibility() == View.VISIBLE) {
            activity.newGiftBadge.setVisibility(View.GONE);
        }
    }

}
