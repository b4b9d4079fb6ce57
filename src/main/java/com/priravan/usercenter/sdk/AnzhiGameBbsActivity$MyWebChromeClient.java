package com.priravan.usercenter.sdk;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AnzhiGameBbsActivity$MyWebChromeClient extends WebChromeClient {
    final AnzhiGameBbsActivity activity;

    public AnzhiGameBbsActivity$MyWebChromeClient(AnzhiGameBbsActivity activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback uploadMsg,
        String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Below 100 the bar follows progress. At 100 ProgressHideTask runs after 500 ms.
        if (newProgress < 100) {
            activity.mProgress.setProgress(newProgress);
        } else {
            ((BaseActivity) activity).postDelayed(
                new ProgressHideTask(this),
                500L);
        }

    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        // Stores the callback first, then message 2 makes the activity show the chooser on its
        // handler.
        activity.uploadCallback = uploadMsg;
        activity.handler.sendEmptyMessage(2);
    }

    public void openFileChooser(ValueCallback uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
        JsResult result) {
        // The activity gets first try. Default WebChromeClient handling applies when it returns
        // false.
        return activity.onJsCallConfirm(view, url, message, result) ? true
            : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
        JsResult result) {
        return activity.onJsCallAlert(view, url, message, result) ? true
            : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
        String defaultValue, JsPromptResult result) {
        return activity.onJsCallPrompt(view, url, message, defaultValue,
            result) ? true : super.onJsPrompt(view, url, message,
            defaultValue, result);
    }

}
