package com.priravan.usercenter.sdk;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

class GiftBagDetailActivity$NoticeDetailJsCallJava implements SdkMarkerInterface {
	final GiftBagDetailActivity activity;

	GiftBagDetailActivity$NoticeDetailJsCallJava(GiftBagDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Callable from page script; shows msg as a short toast.
	 */
	@JavascriptInterface
	public void Toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

}
