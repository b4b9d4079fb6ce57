package com.priravan.usercenter.sdk;

class GiftBagDetailReloadTask
        implements Runnable
{
    final GiftBagDetailActivity activity;
    
    GiftBagDetailReloadTask(GiftBagDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        activity.cachedThreadPool.execute(activity.task);
    }
}
