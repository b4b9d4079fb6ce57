/*
 * OK-button handler that confirms the held JsResult, so the page's waiting JavaScript confirm call
 * returns true and its script resumes.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

 class JsConfirmOkListener implements DialogInterface.OnClickListener{
        final GameChargeWebViewActivity activity;
        private final JsResult result;
        
        JsConfirmOkListener(GameChargeWebViewActivity activity, JsResult result) {
            this.activity = activity;
            this.result = result;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            result.confirm();
        }

    }
