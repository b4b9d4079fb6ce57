/*
 * Holds one count, fixed at construction, so each posted instance delivers its own value even when
 * several are queued together.
 */
package com.priravan.usercenter.sdk;

/**
 * Forwards the next count-down value to BindTelActivity's handler as message what 1.
 */
class BindTelMessageTask implements Runnable {
	private final Integer count;
	final BindTelActivity activity;
	
	BindTelMessageTask(BindTelActivity activity, Integer count) {
		this.activity = activity;
		this.count = count;
	}

	@Override
	public void run() {
		this.activity.sendMessage(1,
				this.count);
	}
}
