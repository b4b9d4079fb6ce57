package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateBindTelProtocol;

/**
 * Binds a phone number using the activity's current validation code. The result array is [status
 * code, server message].
 */
class BindTelTask extends AsyncTask<Void, Integer, Object[]> {
	private final String tel;
	private final String password;
	final BindTelActivity activity;
	
	BindTelTask(BindTelActivity activity, String tel, String password) {
		this.activity = activity;
		this.tel = tel;
		this.password = password;
	}

	protected Object[] doBind(Void... params) {
		UpdateBindTelProtocol ube = new UpdateBindTelProtocol(activity, activity.cpInfo, tel, password, activity.authCodeInfo.getValidCode(), "0");
		Integer state=ube.send();
		String responseMsg=ube.getStatusText();
		Object[] results=new Object[2];
		results[0]=state;
		results[1]=responseMsg;
		return results;
	}

	/**
	 * Every outcome toasts the server message. Only status 200 stores tel on userInfo and finishes
	 * the activity.
	 */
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
	protected void onPostExecute(Object[] code) {
		onBindResult(code);
	}
}
