/*
 * Callback interface whose single method, onCloseClick, reacts to a close action.
 */
package com.priravan.usercenter.sdk;

public interface CloseClickListener {
	void onCloseClick();
}
