/*
 * Closes the claim-success popup when run. GiftClaimTask posts it with a 3000 delay right after
 * showing that popup.
 */
package com.priravan.usercenter.sdk;

import android.widget.PopupWindow;

class GiftClaimPopupDismissTask
        implements Runnable
{
    final GiftClaimTask task;
    private final PopupWindow popupWindow;
    
    GiftClaimPopupDismissTask(GiftClaimTask task, PopupWindow popupWindow)
    {
        this.task = task;
        this.popupWindow = popupWindow;
    }
    
    @Override
    public void run()
    {
        popupWindow.dismiss();
    }
}
