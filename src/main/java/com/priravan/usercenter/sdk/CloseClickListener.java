package com.priravan.usercenter.sdk;

/**
 * Callback for a close action. Implementors react in onCloseClick.
 */
public abstract interface CloseClickListener {
	public abstract void onCloseClick();
}
