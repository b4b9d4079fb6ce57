/*
 * Copies the gift key of the record at the captured position to the clipboard and shows a short
 * toast. The record is also kept in the adapter's selected field.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class GiftKeyCopyClickListener
        implements View.OnClickListener
{
    final GiftRecordAdapter adapter;
    private final int position;
    
    GiftKeyCopyClickListener(GiftRecordAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view)
    {
        adapter.selected = adapter.getItem(position);
        // The system service is cast to android.text.ClipboardManager, the text-only clipboard
        // interface, whose setText takes the key directly.
        ClipboardManager clipboard = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(adapter.selected.getGiftKey());
        adapter.activity.showToast("已复制", Toast.LENGTH_SHORT);
    }
}
