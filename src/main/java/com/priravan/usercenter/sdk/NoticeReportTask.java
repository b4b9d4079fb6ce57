/*
 * Runnable that adds the owner's current notice id to NoticeManager, under the app key taken from
 * AnzhiUserCenter.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.database.NoticeManager;

class NoticeReportTask implements Runnable {
	final NoticeAndLoginHintShow owner;

	NoticeReportTask(NoticeAndLoginHintShow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String appKey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
		// owner.notice is read when run, so it must be set first.
		NoticeManager.getInstance(this.owner.context).addNotice(appKey, this.owner.notice.getId());
	}
}
