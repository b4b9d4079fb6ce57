/*
 * Delayed runnable that hides the detail screen's new-gift text only if it is still visible. If
 * the text is already hidden or gone, nothing changes.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class GiftBagDetailHideTask
        implements Runnable
{
    final GiftBagDetailActivity activity;
    
    GiftBagDetailHideTask(GiftBagDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        if (activity.newGiftText.getVisibility() == View.VISIBLE)
        {
            activity.newGiftText.setVisibility(View.GONE);
        }
    }
}
