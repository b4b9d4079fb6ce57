/*
 * Stand-in for the payment SDK's UPPayAssistEx, which can't be had here. It answers unpaid: it
 * only records the trade number and mode, and starts no payment.
 */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    private static String lastTn;
    private static String lastMode;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        lastTn = tn;
        lastMode = mode;
    }

    public static String getLastTn() {
        return lastTn;
    }

    public static String getLastMode() {
        return lastMode;
    }
}
