/*
 * Declares one no-argument method, onClear, which returns nothing.
 */
package com.priravan.usercenter.sdk.inter;

/**
 * 密码重置成功后清空登录界面的密码框。
 */
public interface PasswordClearListener {

	void onClear();
}
