/*
 * Posts a find-password result to FindPwdActivity as handler message 20 carrying the given
 * Integer.
 */
package com.priravan.usercenter.sdk;

class NotifyFindPwdRunnable implements Runnable {
	private final Integer result;
	final FindPwdActivity activity;
	
	NotifyFindPwdRunnable(FindPwdActivity activity, Integer result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		this.activity.sendMessage(20,
				this.result);
	}
}
