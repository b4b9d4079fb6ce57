/*
 * Runs on a worker thread: fetches one URL, stores a non-null result in the loader's memory cache,
 * and posts the drawable to its handler.
 */
package com.priravan.usercenter.sdk.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.lang.ref.SoftReference;

class ImageLoadTask implements Runnable {
    private final String url;
    private final Handler handler;
    final AsyncImageLoader loader;

    ImageLoadTask(AsyncImageLoader loader, String url, Handler handler) {
      this.loader = loader;
      this.url = url;
      this.handler = handler;
    }

    @Override
    public void run() {
      try {
        Drawable drawable = AsyncImageLoader.fetchDrawable(url);
        if (drawable != null)
        	loader.cache.put(url, new SoftReference<Drawable>(drawable));
        // A null drawable is still posted, but an IOException posts nothing, so the callback never
        // fires for that request.
        handler.obtainMessage(0, drawable).sendToTarget();
      } catch (IOException e) {
        Logger.error("AsyncImageLoader", e);
      }
    }
  }
