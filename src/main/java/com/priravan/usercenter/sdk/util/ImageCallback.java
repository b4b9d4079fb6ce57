/*
 * Receives a loaded image, possibly null, with its requested URL.
 */
package com.priravan.usercenter.sdk.util;

import android.graphics.drawable.Drawable;

public interface ImageCallback{
	public void onImageLoaded(Drawable imageDrawable, String imageUrl);
}
