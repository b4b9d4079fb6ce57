/*
 * Dialog button handler that passes the gift state captured at construction to the detail
 * activity's updateGiftStatus. It ignores which button index was pressed.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class GiftBagDetailClickListener
        implements DialogInterface.OnClickListener
{
    final GiftBagDetailActivity activity;
    private final String giftState;
    
    GiftBagDetailClickListener(GiftBagDetailActivity activity, String giftState)
    {
        this.activity = activity;
        this.giftState = giftState;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.updateGiftStatus(giftState);
    }
}
