/*
 * OK-button handler for a JavaScript prompt dialog. It finds the view named JavaScriptPromptInput
 * in the dialog's window and confirms the held JsPromptResult with that view's text, which becomes
 * the page's prompt return value.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

 class JsPromptOkListener implements android.content.DialogInterface.OnClickListener {
        final GameChargeWebViewActivity activity;
        private final JsPromptResult promptResult;
        
        JsPromptOkListener(GameChargeWebViewActivity activity, JsPromptResult promptResult) {
            this.activity = activity;
            this.promptResult = promptResult;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The cast requires the dialog to be an AlertDialog.
            EditText input = (EditText) activity.findViewByName(((AlertDialog) dialog).getWindow().getDecorView(), "JavaScriptPromptInput");
            promptResult.confirm(input.getText().toString());
        }

    }
