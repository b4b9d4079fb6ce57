/*
 * Binds a phone number to the account without blocking the UI. doInBackground sends
 * UpdateBindTelProtocol with the number, the typed auth code and the activity's stored valid code,
 * and onPostExecute toasts the server's status text. Only a 200 status stores tel in the
 * activity's UserInfo and closes the screen; on any other status the screen stays open.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateBindTelProtocol;

class BindTelTask extends AsyncTask<Void, Integer, Object[]> {
	private final String tel;
	private final String authCode;
	final BindTelActivity activity;
	
	BindTelTask(BindTelActivity activity, String tel, String authCode) {
		this.activity = activity;
		this.tel = tel;
		this.authCode = authCode;
	}

	protected Object[] doBind(Void... params) {
		UpdateBindTelProtocol bindRequest = new UpdateBindTelProtocol(activity, activity.cpInfo, tel, authCode, activity.authCodeInfo.getValidCode(), "0");
		// Slot 0 holds the boxed status returned by send and slot 1 the status text, which is the
		// order onBindResult reads them in.
		return new Object[]{bindRequest.send(), bindRequest.getStatusText()};
	}

	protected void onBindResult(Object[] responseResults) {
		if((Integer)responseResults[0]==200){
			Toast.makeText(activity, (String)responseResults[1], Toast.LENGTH_SHORT).show();
			activity.userInfo.tel=tel;
			activity.finish();
		}else {
			Toast.makeText(activity, (String)responseResults[1], Toast.LENGTH_SHORT).show();
		}
		
		
	}

	@Override
	protected Object[] doInBackground(Void... params) {
		return doBind(params);

	}

	@Override
	protected void onPostExecute(Object[] results) {
		onBindResult(results);
	}
}
