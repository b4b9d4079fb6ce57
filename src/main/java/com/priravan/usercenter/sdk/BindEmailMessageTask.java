/*
 * Runnable that, when run, forwards its stored count to the activity as message code 10.
 */
package com.priravan.usercenter.sdk;

class BindEmailMessageTask implements Runnable {
	private final Integer count;

	final BindEmailActivity activity;

	BindEmailMessageTask(BindEmailActivity activity, Integer count) {
		this.activity = activity;
		this.count = count;
	}

	public void run() {
		activity.sendMessage(10, count);
	}
}
