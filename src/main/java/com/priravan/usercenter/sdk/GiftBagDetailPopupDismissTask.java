/*
 * Runnable that dismisses the popup window given at construction. Posting it with a delay lets a
 * hint popup close by itself after being shown.
 */
package com.priravan.usercenter.sdk;

import android.widget.PopupWindow;

class GiftBagDetailPopupDismissTask
        implements Runnable
{
    final GiftBagDetailActivity activity;
    private final PopupWindow popupWindow;
    
    GiftBagDetailPopupDismissTask(GiftBagDetailActivity activity,
            PopupWindow popupWindow)
    {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }
    
    @Override
    public void run()
    {
        popupWindow.dismiss();
    }
}
