/*
 * Re-sends the claim for the same bag and button as a new GiftClaimTask, using request type 0
 * rather than the first attempt's type 1.
 */
package com.priravan.usercenter.sdk;

class GiftClaimRetryTask
        implements Runnable
{
    final GiftClaimTask task;
    
    GiftClaimRetryTask(GiftClaimTask task)
    {
        this.task = task;
    }
    
    @Override
    public void run()
    {
        new GiftClaimTask(task.activity, task.giftBag, task.button).execute(
                String.valueOf(0), task.giftBag.getGiftId());
    }
}
