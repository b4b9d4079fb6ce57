/*
 * Removes the saved claim with info's gid from the local GiftBagManager store. As a Runnable it
 * can be handed to a worker thread, so the storage work stays off the UI thread.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.database.GiftBagManager;
import com.priravan.usercenter.sdk.item.ObtainGiftbagInfo;

class GiftRecordDeleteTask
        implements Runnable
{
    final GiftbagRecordActivity activity;
    private final ObtainGiftbagInfo info;
    
    GiftRecordDeleteTask(GiftbagRecordActivity activity,
            ObtainGiftbagInfo info)
    {
        this.activity = activity;
        this.info = info;
    }
    
    @Override
    public void run()
    {
        String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
        GiftBagManager.getInstance(activity).deleteGiftBag(
                info.getGid());
    }
}
