/*
 * Connects WebView events to BaseWebViewActivity. Page load progress drives the activity's
 * progress bar, which is hidden 500 ms after loading reaches 100. JavaScript alert, confirm and
 * prompt dialogs are offered to the activity first, and only fall back to the WebChromeClient
 * defaults when the activity declines them.
 */
package com.priravan.usercenter.sdk;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {

    final BaseWebViewActivity activity;

    WebViewChromeClient(BaseWebViewActivity activity) {
        super();
        this.activity = activity;

    }

    public void onProgressChanged(WebView view, int newProgress) {
        // Progress runs from 0 to 100; below 100 the bar simply follows it.
        if (newProgress < 100) { // 显示加载网页进度
            activity.mProgress.setProgress(newProgress);
        } else {
            // At 100 the hide task waits 500 ms, so the full bar stays visible briefly before it
            // disappears.
            activity.postDelayed(new WebViewProgressHideTask(this), 500);
        }
    }

    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // true means the activity took the dialog and must complete result itself; false hands it
        // to WebChromeClient's default handling.
        boolean callbackResult = activity.onJsCallConfirm(view, url, message, result);
        return callbackResult ? true : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        boolean callbackResult = activity.onJsCallAlert(view, url, message, result);
        return callbackResult ? true : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean callbackResult = activity.onJsCallPrompt(view, url, message, defaultValue, result);
        return callbackResult ? true : super.onJsPrompt(view, url, message, defaultValue, result);
    }

}
