/*
 * Reacts to a logout broadcast by clearing the current user of the AnzhiUserCenter singleton, then
 * reports a logout result to the registered AnzhiCallback.
 */
package com.priravan.usercenter.sdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;

public class LogoutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final AnzhiUserCenter userCenter = AnzhiUserCenter.getInstance();
		userCenter.cleanCurrentUserInfo(); // 清除当前用户信息
		String packageName = intent.getStringExtra("pkg_name");
		// Clearing happens for every broadcast, but only a pkg_name extra equal to this app's
		// package fires the callback; a missing extra gives null and no callback.
		if(context.getPackageName().equals(packageName)){
			AnzhiCallback callback = userCenter.getCallback();
			if (callback != null) {
				callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(),
						CallbackJson.buildLogoutResult());
			}
		}
	}
}
