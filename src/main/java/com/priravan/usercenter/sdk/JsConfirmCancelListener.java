/*
 * Dialog click listener that answers a page's JavaScript dialog negatively by cancelling the
 * JsResult captured at construction. Each listener owns one result.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final GameChargeWebViewActivity activity;
    private final JsResult result;

    JsConfirmCancelListener(GameChargeWebViewActivity activity, JsResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling resolves the page's pending dialog, so its script can continue.
        result.cancel();
    }
}
