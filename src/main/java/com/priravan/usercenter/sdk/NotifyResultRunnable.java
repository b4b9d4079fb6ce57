package com.priravan.usercenter.sdk;

/**
 * Forwards a result code to BindTelActivity's handler as message what 1.
 */
class NotifyResultRunnable implements Runnable {
	private final Integer result;
	final BindTelActivity activity;
	
	NotifyResultRunnable(BindTelActivity activity, Integer result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		this.activity.sendMessage(1,
				this.result);
	}
}
