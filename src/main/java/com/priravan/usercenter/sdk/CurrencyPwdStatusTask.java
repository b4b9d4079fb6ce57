/*
 * Queries the pay-password status in the background through a QueryPayStatusProtocol built once in
 * the constructor. On the main thread, a 200 status copies the protocol's data into
 * activity.payPwdStatus and refreshes the activity's view of it. Any other status leaves
 * payPwdStatus unchanged and refreshes nothing.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.protocol.QueryPayStatusProtocol;
import com.priravan.usercenter.sdk.util.Logger;

class CurrencyPwdStatusTask extends AsyncTask<Void, Void, Integer> {
	QueryPayStatusProtocol client;
	final AnzhiCurrencyActivity activity;

	CurrencyPwdStatusTask(AnzhiCurrencyActivity activity) {
		this.activity = activity;
		client = new QueryPayStatusProtocol(this.activity, activity.cpInfo);
	}

	protected Integer queryStatus(Void... params) {
		return Integer.valueOf(this.client.send());
	}

	protected void onStatusResult(Integer statusCode) {
		if (statusCode.intValue() == 200) {
			// getData is cast to Integer, so after a 200 response the protocol must hold an
			// Integer payload or this throws ClassCastException.
			activity.payPwdStatus = ((Integer) this.client.getData());
			Logger.error("AnzhiCurrencyActivity", "mPwdstatusResult:" + activity.payPwdStatus);
			activity.refreshPayPwdStatus();
		}
	}

	protected Integer doInBackground(Void[] param) {
		return queryStatus(param);
	}

	protected void onPostExecute(Integer status) {
		onStatusResult(status);
	}
}
