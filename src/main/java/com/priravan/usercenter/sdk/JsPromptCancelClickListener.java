/*
 * Button handler that cancels the held JsPromptResult, so the page's JavaScript prompt call
 * returns null. JsPromptCancelListener does the same for a dialog cancelled without a button.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

 class JsPromptCancelClickListener implements DialogInterface.OnClickListener {
        final GameChargeWebViewActivity activity;
        private final JsPromptResult promptResult;

        JsPromptCancelClickListener(GameChargeWebViewActivity activity,
                JsPromptResult promptResult) {
            this.activity = activity;
            this.promptResult = promptResult;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            promptResult.cancel();
        }

    }
