/*
 * Stand-in for the payment SDK's paymain screen, which can't be had here. It makes no payment, so
 * the answer stays unpaid; a test reads the "xml" extra from the Intent that started it.
 */
package com.unionpay.upomp.tbow;

import android.app.Activity;

public class paymain extends Activity {
}
