/*
 * Stand-in for the payment SDK's MyBaseActivity, which can't be had here. It answers unpaid: it
 * only records the package name it is given.
 */
package com.unionpay.upomp.tbow.utils;

public class MyBaseActivity {

    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getRecordedPackageName() {
        return packageName;
    }
}
