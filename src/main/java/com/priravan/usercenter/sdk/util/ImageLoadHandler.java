/*
 * Delivers a drawable posted by ImageLoadTask to the ImageCallback, on the Looper of the thread
 * that created the handler.
 */
package com.priravan.usercenter.sdk.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {

    private final String imageUrl;
    final AsyncImageLoader loader;
    private final ImageCallback callback;

    ImageLoadHandler(AsyncImageLoader loader, ImageCallback callback, String imageUrl) {
      this.loader = loader;
      this.callback = callback;
      this.imageUrl = imageUrl;
    }

    @Override
    public void handleMessage(Message msg) {
      // msg.what is ignored, and the URL comes from the constructor rather than from the message.
      callback.onImageLoaded((Drawable) msg.obj, imageUrl);
    }
  }
