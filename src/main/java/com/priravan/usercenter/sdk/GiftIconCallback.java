/*
 * Receives icons finished by AsyncImageLoader and looks in the gift list for the view still tagged
 * with that URL. If the row was recycled or scrolled away, no view matches and the image is not
 * applied.
 */
package com.priravan.usercenter.sdk;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.priravan.usercenter.sdk.util.ImageCallback;

class GiftIconCallback
        implements ImageCallback
{
    final GiftBagAdapter adapter;
    
    GiftIconCallback(GiftBagAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public void onImageLoaded(Drawable imageDrawable, String imageUrl)
    {
        ImageView image = (ImageView) adapter.activity.listView.findViewWithTag(imageUrl);
        if (image != null)
        {
            image.setImageDrawable(imageDrawable);
        }
    }
}
