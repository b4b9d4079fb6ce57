/*
 * Starts a claim for the bag at the captured position. The pressed button shows an in-progress
 * label and stops taking clicks, then a GiftClaimTask runs with type 1 and the gift id.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;

import com.priravan.usercenter.sdk.item.GameGiftBag;

class GiftClaimClickListener
        implements View.OnClickListener
{
    final GiftBagAdapter adapter;
    private final int position;
    
    GiftClaimClickListener(GiftBagAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view)
    {
        GameGiftBag item = adapter.getItem(position);
        Button claimButton = (Button) view;
        claimButton.setText("领取中...");
        claimButton.setClickable(false);
        // GiftClaimTask makes the button clickable again once the claim ends in success or
        // failure. Retries posted from GiftClaimRetryTask send type 0 instead of 1.
        new GiftClaimTask(adapter.activity, item, claimButton).execute(
                String.valueOf(1), item.getGiftId());
    }
}
