/*
 * Background job that downloads the image named in the activity's user info through the shared
 * HttpEngine and posts the bitmap to the activity as message 0.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.network.HttpEngine;

/**
 * 加载图片
 * 
 * 
 */
class BindEmailImageLoadTask implements Runnable {

	final BindEmailActivity activity;

	BindEmailImageLoadTask(BindEmailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		HttpEngine engine = HttpEngine.getInstance(activity);
		Bitmap bitmap = engine.downloadImage(activity.userInfo.getImage());
		// A null bitmap sends no message at all.
		if (bitmap != null) {
			activity.sendMessage(0, bitmap);
		}
	}
}
