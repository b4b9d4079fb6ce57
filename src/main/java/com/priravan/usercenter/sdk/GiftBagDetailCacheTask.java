/*
 * Saves the detail activity's gift bag to the local GiftBagManager store under the signed-in
 * user's uid. As a Runnable it can be handed to a worker thread, away from the UI thread.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.database.GiftBagManager;

class GiftBagDetailCacheTask
        implements Runnable
{
    final GiftBagDetailActivity activity;
    
    GiftBagDetailCacheTask(GiftBagDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
        GiftBagManager.getInstance(activity).addGiftBag(uid,
                activity.giftBag);
    }
}
