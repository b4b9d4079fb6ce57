/*
 * OK-button handler that confirms the held JsResult, so the WebView page's waiting JavaScript
 * alert call returns and its script continues.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

 class JsAlertOkListener implements DialogInterface.OnClickListener{
        final GameChargeWebViewActivity activity;
        private final JsResult result;
        
        JsAlertOkListener(GameChargeWebViewActivity activity, JsResult result) {
            this.activity = activity;
            this.result = result;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            result.confirm();
        }

    }
