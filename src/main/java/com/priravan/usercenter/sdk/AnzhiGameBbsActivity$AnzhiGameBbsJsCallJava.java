package com.priravan.usercenter.sdk;

import android.webkit.JavascriptInterface;

class AnzhiGameBbsActivity$AnzhiGameBbsJsCallJava implements SdkMarkerInterface {
    final AnzhiGameBbsActivity bbsActivity;

    AnzhiGameBbsActivity$AnzhiGameBbsJsCallJava(AnzhiGameBbsActivity activity) {
        this.bbsActivity = activity;
    }

    /**
     * Callable from page script. Shows the given text as a short toast.
     */
    @JavascriptInterface
    public void Toast(String content) {
        android.widget.Toast.makeText(bbsActivity, content,
            android.widget.Toast.LENGTH_SHORT).show();
    }
}
