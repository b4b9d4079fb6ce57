/*
 * One method receives the reminder together with an int what code.
 */
package com.priravan.usercenter.sdk.inter;

import com.priravan.usercenter.sdk.item.RemindMrg;

/**
 * 更新浮窗菜单的提醒状态。
 */
public interface OnReferDateCallback {

	void onRemind(RemindMrg mrg, int what);
}
