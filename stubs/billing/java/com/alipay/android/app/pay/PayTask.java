/*
 * Stand-in for the payment SDK's PayTask, which can't be had here. It answers unpaid
 * (onPayFailed); only a test's own call to setPaid(true) sets another answer.
 */
package com.alipay.android.app.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PayTask {

    public interface OnPayListener {
        void onPaySuccess(Context context, String result, String status, String memo);

        void onPayFailed(Context context, String result, String status, String memo);
    }

    private static boolean paid;
    private static String lastOrderInfo;

    private final Context context;
    private final OnPayListener listener;

    public PayTask(Context context, OnPayListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Test setter: the answer of the next payments. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The order string of the last pay call. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    public void pay(final String orderInfo) {
        lastOrderInfo = orderInfo;
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer) {
                    listener.onPaySuccess(context, orderInfo, null, null);
                } else {
                    listener.onPayFailed(context, orderInfo, null, null);
                }
            }
        });
    }
}
