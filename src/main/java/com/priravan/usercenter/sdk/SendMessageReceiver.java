/*
 * Receives the broadcast that PayJsCallJava.sendMessage asks the system to send after an SMS. It
 * hides the progress with code 17 and tells the page through callbackMethod: '1' when the result
 * code is RESULT_OK, '0' otherwise.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priravan.usercenter.sdk.util.Logger;

class SendMessageReceiver extends BroadcastReceiver {
    final GameChargeWebViewActivity activity;

    SendMessageReceiver(GameChargeWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("GameChargeWebViewActivity", "SendMessageReceiver:" + intent.getAction());
        if ("ucenter.action.SEND_MESSAGE_RESULT".equals(intent.getAction())) {
            // The result code carries the SMS send status, which the system sets when the sent
            // PendingIntent fires.
            int result = getResultCode();
            activity.sendMessage(17);

            Logger.info("GameChargeWebViewActivity", "SendMessageReceiver result:" + result);
            Logger.info("GameChargeWebViewActivity", "SendMessageReceiver mCallbackInfoMethod:" + activity.callbackMethod);

            if (result == Activity.RESULT_OK) {

                // A receiver registered without a handler runs on the main thread, so the WebView
                // can be called here directly.
                activity.getWebView().loadUrl("javascript:" + activity.callbackMethod + "('1')");

            } else {

                activity.getWebView().loadUrl("javascript:" + activity.callbackMethod + "('0')");

            }
        }
    }
}
