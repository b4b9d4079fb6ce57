/*
 * After a successful claim, stores the claimed bag from its GiftClaimTask in GiftBagManager under
 * the current uid. GiftListLoadTask later reads that store to mark matching bags as claimed.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.database.GiftBagManager;

class GiftCacheSaveTask
        implements Runnable
{
    final GiftClaimTask task;
    
    GiftCacheSaveTask(GiftClaimTask task)
    {
        this.task = task;
    }
    
    @Override
    public void run()
    {
        String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
        GiftBagManager.getInstance(task.activity).addGiftBag(
                uid, task.giftBag);
    }
}
