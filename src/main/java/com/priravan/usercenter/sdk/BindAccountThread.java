/*
 * Runs an account-binding request off the UI thread and feeds the outcome back into
 * BindanzhiAccountAcivity. run sends BindUpdateAccountProtocol with the captured bind data and
 * dismisses the progress UI. On status 200 it reports a login result to the official callback,
 * records the uid and session token, and finishes the binding screens. Any other status, or an
 * exception, re-enables the OK button so the user can submit again.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.item.BindUpdateAccountInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.BindUpdateAccountProtocol;
import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.Logger;

class BindAccountThread extends Thread {
	private final BindUpdateAccountInfo info;
	final BindanzhiAccountAcivity activity;

	BindAccountThread(BindanzhiAccountAcivity activity,
			BindUpdateAccountInfo info) {
		this.activity = activity;
		this.info = info;
	}

	public void run() {
		try {
			BindUpdateAccountProtocol protocol = new BindUpdateAccountProtocol(
					activity, activity.anzhiUserCenter.getCPInfo(), this.info);
			int status = protocol.send();

			// Progress is dismissed before the status check, so it is hidden on both the success
			// and failure paths; an exception thrown by send skips this line.
			activity.dismissProgress();

			if (200 == status) {

				int statusCode = protocol.getStatusCode();
				String statusText = protocol.getStatusText();

				activity.lastLoginPrefs.edit()
						.putBoolean("lastlogin",
								false).commit();
				UserInfo userInfo = AnzhiUserCenter.getInstance()
						.getUserInfo();
				// The status code and text come from the bind response, but the name, nickname,
				// uid and token come from the user center's current UserInfo and session.
				String callbackResult = CallbackJson.buildLoginResult(
						statusCode, statusText, userInfo.getLoginName(),
						userInfo.getNickname(),
						AnzhiUserCenter.getInstance().getSessionToken(),
						userInfo.getUid());
				AnzhiUserCenter.getInstance().getOfficialCallback()
						.onOfficialLoginResult(callbackResult);

				activity.userKey = userInfo.getUid();
				activity.officePrefs.edit().putString("sid",
						AnzhiUserCenter.getInstance()
								.getSessionToken()).commit();
				// finishAll is called before sendMessage(1), so message 1 is posted after the
				// binding screens have been asked to finish.
				BindanzhiAccountAcivity.finishAll();
				activity.sendMessage(1);

			} else {
				String statusText = protocol.getStatusText();
				activity.sendMessage(2, statusText);

				activity.okButton.setClickable(true);
			}

		} catch (Exception e) {
			activity.okButton.setClickable(true);
			Logger.error("sdkdebug", e);
		}

	} // end run();
}
