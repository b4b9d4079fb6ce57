package com.priravan.usercenter.sdk;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records WebView.postUrl (Robolectric's shadow does not) as a load in the history. */
@Implements(WebView.class)
public class PostUrlShadowWebView extends ShadowWebView {
	public String lastPostUrl;
	public byte[] lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		lastPostUrl = url;
		lastPostData = postData;
		pushEntryToHistory(url);
	}
}
