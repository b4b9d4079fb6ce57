/*
 * Script interface the payment page calls on the owning GameChargeWebViewActivity. pay routes by
 * payChannel. Channel 6 opens the UPOMP screen with the decoded XML, 9 stores the UnionPay tn and
 * posts code 23, and 14 posts code 10 with the Alipay order. orderResult maps the page's result
 * code and reports it to the game's callback. sendMessage sends an SMS whose outcome returns
 * through the SEND_MESSAGE_RESULT broadcast to SendMessageReceiver. go and goRecharge move to
 * other screens.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.unionpay.upomp.tbow.paymain;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

import java.net.URLDecoder;

class PayJsCallJava implements SdkMarkerInterface {
    final GameChargeWebViewActivity activity;

    PayJsCallJava(GameChargeWebViewActivity activity) {
        this.activity = activity;
    }

    @android.webkit.JavascriptInterface
    public void pay(String payType, String result, String orderNo, String sign, String timestamp, int payChannel) {
        Logger.info("PayDebug", "payType = " + payType + "payChannel" + payChannel);
        if (payChannel == 6) {
            MyBaseActivity.setPackageName(activity.getPackageName());
            Intent intent = new Intent(activity, paymain.class);
            Bundle bundle = new Bundle();
            // The one-argument URLDecoder.decode uses the platform default charset.
            bundle.putString("xml", URLDecoder.decode(result));
            intent.putExtras(bundle);
            activity.startActivity(intent);
            Logger.info("GameChargeWebViewActivity", "payType = " + payType + "payChannel" + payChannel);
        } else if (payChannel == 9) {
            activity.tn = result;
            activity.orderTime = sign;
            // tn is assigned before the message is posted, so onHandlerMessage already sees it
            // when code 23 runs.
            activity.sendMessage(23);
        } else if (payChannel == 14) {//alipay
            activity.sendMessage(10, result);
        }
    }

    @android.webkit.JavascriptInterface
    public void pay(String payType, String result, String orderNo, String sign, String timestamp, int payChannel, String showAliNSDKResult) {
        Logger.info("PayDebug", "payType = " + payType + "payChannel" + payChannel + "showAliNSDKResult == " + showAliNSDKResult);
        if (payChannel == 14) {//alipay
            activity.callbackMethod = showAliNSDKResult;
            activity.sendMessage(10, result);
        }
    }

    @android.webkit.JavascriptInterface
    public void orderResult(String payType, String orderNo, String amount, String result, String message, String timestamp) {
        Logger.info("GameChargeWebViewActivity", "payType = " + payType + " orderId = " + orderNo + " price " + amount + " code " + result + " time " + timestamp);
        if ("1".equals(result))
            result = "200";
        else if ("3".equals(result)) {
            result = "201";
        }

        AnzhiCallback callback = AnzhiUserCenter.getInstance().getCallback();
        String callbackJson = CallbackJson.buildPayResult(payType, orderNo, amount, result, message, timestamp);
        if (callback != null) {
            try {
                callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(), callbackJson);
            } catch (Exception e) {
                Logger.error("", e);
            }
        }
    }

    @android.webkit.JavascriptInterface
    // 用于发送短信
    @SuppressLint("NewApi")
    public void sendMessage(String phoneNumber, String message, String callback, String pageOperatorType, String message2, String message3, String message4) {
        activity.callbackMethod = callback;
        int operatorType = SysUtils.getOperatorType(activity);
        Logger.info("GameChargeWebViewActivity", "sendMessage type:" + pageOperatorType + ",op:" + operatorType + "," + activity.callbackMethod);
        Logger.info("GameChargeWebViewActivity", "sendMessage channelNumber:" + phoneNumber + ",content:" + message);
        Logger.info("GameChargeWebViewActivity", "sendMessage channelNumber:" + phoneNumber + ",content:" + message2);
        // operator unknown or not the one the page asked for
        if (operatorType == 0 || operatorType != Integer.parseInt(pageOperatorType)) {
            answerFailure();
            return;
        }
        // The progress shown here is hidden by code 17 from SendMessageReceiver.
        activity.sendMessage(16);
        SmsManager smsManager = SmsManager.getDefault();
        Intent intent = new Intent("ucenter.action.SEND_MESSAGE_RESULT");
        message4.split(",");
        // The same action and request code 0 are used every time, so every send resolves to the
        // same PendingIntent.
        PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
        smsManager.sendTextMessage(phoneNumber, null, message, sentIntent, null);
    }

    @android.webkit.JavascriptInterface
    public void sendMessage(String phoneNumber, String message, String callback, String pageOperatorType) {
        activity.callbackMethod = callback;
        int operatorType = SysUtils.getOperatorType(activity);
        Logger.info("pay_MsgInfo", "sendMessage type:" + pageOperatorType + ",op:" + operatorType + "," + activity.callbackMethod);
        Logger.info("pay_MsgInfo", "sendMessage channelNumber:" + phoneNumber + ",content:" + message);
        if (operatorType == 0 || operatorType != Integer.parseInt(pageOperatorType)) {
            answerFailure();
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();
        Intent intent = new Intent("ucenter.action.SEND_MESSAGE_RESULT");
        PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
        smsManager.sendTextMessage(phoneNumber, null, message, sentIntent, null);
    }

    /** The page calls in on its JavaScript thread; WebView methods run on the UI thread. */
    private void answerFailure() {
        activity.post(new Runnable() {
            public void run() {
                activity.getWebView().loadUrl("javascript:" + activity.callbackMethod + "('0')");
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void go(String context) {
        if ("1".equals(context) || "2".equals(context)) {
            activity.sendMessage(22);
        } else if ("3".equals(context)) {
            Intent intent = new Intent(activity, CurrencyChargeWebViewActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @android.webkit.JavascriptInterface
    public void goRecharge() {
        Intent intent = new Intent(activity, CurrencyChargeWebViewActivity.class);
        activity.startActivity(intent);
        activity.finish();

    }

    @android.webkit.JavascriptInterface
    public void Toast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

}
