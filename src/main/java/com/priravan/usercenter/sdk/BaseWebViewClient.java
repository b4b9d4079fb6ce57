/*
 * Drives the owning BaseWebViewActivity's views as pages load in its WebView. Each page start
 * shows the progress and web views, hides the error layout and records the URL. Load errors hand
 * the failing URL to the activity, and every link is reloaded in the same WebView. The client
 * reads and writes the activity's fields directly, so it only works with a WebView hosted by that
 * activity.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priravan.usercenter.sdk.util.Logger;

class BaseWebViewClient extends WebViewClient {
	final BaseWebViewActivity activity;

	BaseWebViewClient(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		activity.mProgress.setVisibility(View.VISIBLE);

		activity.mWebView.setVisibility(View.VISIBLE);

		activity.mErrorLay.setVisibility(View.GONE);

		// allUrl may be null, and then started URLs are not recorded; otherwise every start adds
		// an entry, repeats included.
		if (activity.allUrl != null) {
			activity.allUrl.add(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug("BaseWebViewActivity", "*******onPageFinished******==2"+url);

		super.onPageFinished(view, url);

		
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Logger.debug("BaseWebViewActivity", "onReceivedError:" + errorCode + "," + description + ","
				+ failingUrl);
		// The activity decides what to show for the failing URL; this client only passes it on.
		activity.redirectNotFoundPage(failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// refuse to load pages whose certificate is not valid
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps every navigation inside this WebView
		// instead of leaving it to the system.
		activity.mWebView.loadUrl(url);
		Logger.debug("BaseWebViewActivity", "****shouldOverrideUrlLoading**********"+url);
		return true;
	}
}
