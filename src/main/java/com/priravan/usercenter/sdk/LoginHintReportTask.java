/*
 * Runnable that records the owner's notice id under the current app key in NoticeManager. Both
 * values are read at the moment it runs, not when it is built.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.database.NoticeManager;

class LoginHintReportTask implements Runnable {
	final NoticeAndLoginHintShow owner;

	LoginHintReportTask(NoticeAndLoginHintShow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String appKey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
		// owner.notice must already be set when this runs.
		NoticeManager.getInstance(this.owner.context).addNotice(appKey, this.owner.notice.getId());
	}
}
