/*
 * Stand-in for the payment SDK's PayActivity, which can't be had here. It does nothing, so no
 * payment is made.
 */
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
