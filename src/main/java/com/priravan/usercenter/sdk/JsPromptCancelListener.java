/*
 * Cancel handler, run when the dialog is cancelled by back key or outside touch. It cancels the
 * held JsPromptResult so the page's JavaScript prompt call returns null.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnCancelListener{
        final GameChargeWebViewActivity activity;
        private final JsPromptResult promptResult;
        
        JsPromptCancelListener(GameChargeWebViewActivity activity, JsPromptResult promptResult) {
            this.activity = activity;
            this.promptResult = promptResult;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            promptResult.cancel();
        }

    }
