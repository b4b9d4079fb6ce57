/*
 * Robolectric shadow for WebView used by the tests. postUrl stores its arguments in two public
 * fields and adds the URL to the shadow's history as a load, while loadUrl fails unless it is
 * called on the main looper's thread.
 */
package com.priravan.usercenter.sdk;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records WebView.postUrl (Robolectric's shadow does not) as a load in the history; loadUrl off the UI thread throws, as on a device. */
@Implements(WebView.class)
public class PostUrlShadowWebView extends ShadowWebView {
	public String lastPostUrl;
	public byte[] lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		lastPostUrl = url;
		lastPostData = postData;
		// The shadow's history now reports the posted URL as the current page.
		pushEntryToHistory(url);
	}

	@Implementation
	protected void loadUrl(String url) {
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
		super.loadUrl(url);
	}
}
