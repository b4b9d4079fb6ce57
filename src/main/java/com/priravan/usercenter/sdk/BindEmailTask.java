/*
 * Binds an email address to the account without blocking the UI. doInBackground sends
 * UpdateBindEmailProtocol with the email, the typed auth code and the activity's stored valid
 * code, and onPostExecute shows the server's status text as a toast. Only a 200 status copies the
 * email into the activity's UserInfo and closes the screen; otherwise the screen stays open for
 * another try.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateBindEmailProtocol;

class BindEmailTask extends AsyncTask<Void, Integer, Object[]> {
	private final String email;
	private final String authCode;
	final BindEmailActivity activity;
	
	BindEmailTask(BindEmailActivity activity, String email, String authCode) {
		this.activity = activity;
		this.email = email;
		this.authCode = authCode;
	}

	protected Object[] doBind(Void... params){
		UpdateBindEmailProtocol bindRequest = new UpdateBindEmailProtocol(activity, activity.cpInfo, email, authCode, activity.authCodeInfo.getValidCode(), "0");
		// Slot 0 holds the boxed status returned by send and slot 1 the status text; onBindResult
		// casts them in that order.
		return new Object[]{bindRequest.send(), bindRequest.getStatusText()};
	}

	protected void onBindResult(Object[] responseResults) {
		if((Integer)responseResults[0]==200){
			Toast.makeText(activity, (String)responseResults[1], Toast.LENGTH_SHORT).show();
			activity.userInfo.setEmail(email);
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
