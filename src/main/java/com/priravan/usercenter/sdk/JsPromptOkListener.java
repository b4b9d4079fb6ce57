package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

 class JsPromptOkListener implements android.content.DialogInterface.OnClickListener {
        final GameChargeWebViewActivity activity;
        private final JsPromptResult promptResult;
        
        JsPromptOkListener(GameChargeWebViewActivity activity, JsPromptResult promptResult) {
            this.activity = activity;
            this.promptResult = promptResult;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Confirms without passing a string, so any text typed into the dialog is not handed
            // to the page.
            promptResult.confirm();
        }

    }
