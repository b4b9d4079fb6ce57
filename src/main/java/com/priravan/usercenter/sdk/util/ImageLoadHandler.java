package com.priravan.usercenter.sdk.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {

    private final String key;
    final AsyncImageLoader loader;
    private final ImageCallback callback;

    ImageLoadHandler(AsyncImageLoader loader, ImageCallback callback, String key) {
      this.loader = loader;
      this.callback = callback;
      this.key = key;
    }

    @Override
    public void handleMessage(Message msg) {
      callback.onImageLoaded((Drawable) msg.obj, key);
    }
  }
