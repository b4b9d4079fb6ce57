/*
 * Declares one method that receives the game's CPInfo together with the result text.
 */
package com.priravan.usercenter.sdk.inter;

import com.priravan.usercenter.sdk.item.CPInfo;

/**
 * 由游戏实现：接收登录、支付、注销的结果（CallbackJson 生成的 JSON）。
 */
public interface AnzhiCallback {

	void onCallback(CPInfo cpInfo, String result);
}
