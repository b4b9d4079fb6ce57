package com.priravan.usercenter.sdk;

class BindEmailMessageTask implements Runnable {
	private final Integer what;

	final BindEmailActivity activity;

	BindEmailMessageTask(BindEmailActivity activity, Integer what) {
		this.activity = activity;
		this.what = what;
	}

	/**
	 * Posts the stored value to the activity as message 10.
	 */
	public void run() {
		activity.sendMessage(10, what);
	}
}
