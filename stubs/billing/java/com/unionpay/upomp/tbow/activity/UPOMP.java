/*
 * Stand-in for the payment SDK's UPOMP, which can't be had here. It answers unpaid (no result);
 * only a test's own call to setPayResult sets another answer.
 */
package com.unionpay.upomp.tbow.activity;

public class UPOMP {

    private static String payResult;

    public static String getPayResult() {
        return payResult;
    }

    /** Test setter: the result XML that getPayResult returns. */
    public static void setPayResult(String result) {
        payResult = result;
    }
}
