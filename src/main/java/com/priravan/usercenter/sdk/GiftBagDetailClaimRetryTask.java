/*
 * Resubmits the activity's shared claimTask to its cachedThreadPool, so the claim runs again with
 * whatever type and gift id that task last held.
 */
package com.priravan.usercenter.sdk;

class GiftBagDetailClaimRetryTask
        implements Runnable
{
    final GiftBagDetailActivity activity;
    
    GiftBagDetailClaimRetryTask(GiftBagDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        activity.cachedThreadPool.execute(activity.claimTask);
    }
}
