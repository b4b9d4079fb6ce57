/*
 * Caches the name, key and description views and the copy button of one claimed-gift row, for
 * GiftRecordAdapter to reuse.
 */
package com.priravan.usercenter.sdk;

import android.widget.Button;
import android.widget.TextView;

final class GiftRecordViewHolder
{
    final GiftRecordAdapter adapter;
    TextView nameView;
    TextView keyView;
    TextView descView;
    Button copyButton;
    
    GiftRecordViewHolder(GiftRecordAdapter adapter)
    {
        this.adapter = adapter;
    }
}
