/*
 * Declares a single no-argument method, onHide, which returns nothing.
 */
package com.priravan.usercenter.sdk.inter;

/**
 * 隐藏礼包列表上的新礼包标记。
 */
public interface NbrCallback {

	void onHide();
}
