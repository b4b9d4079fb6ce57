/*
 * Caches the child views of one gift list row, so GiftBagAdapter.getView can rebind a recycled row
 * without searching its view tree again.
 */
package com.priravan.usercenter.sdk;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class GiftBagViewHolder
{
    final GiftBagAdapter adapter;
    ImageView iconView;
    TextView nameView;
    TextView timeView;
    TextView descView;
    TextView statusView;
    Button claimButton;
    
    GiftBagViewHolder(GiftBagAdapter adapter)
    {
        this.adapter = adapter;
    }
}
