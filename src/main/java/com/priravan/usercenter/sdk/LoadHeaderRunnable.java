/*
 * Downloads the user's avatar from userInfo's image value and sends a non-null Bitmap to
 * BindTelActivity as message 0; a failed download sends nothing.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.network.HttpEngine;

class LoadHeaderRunnable implements Runnable {
	final BindTelActivity activity;
	
	LoadHeaderRunnable(BindTelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Bitmap bitmap = HttpEngine.getInstance(activity).downloadImage(
				this.activity.userInfo.getImage());
		if (bitmap != null)
			this.activity.sendMessage(0, bitmap);
	}
}
