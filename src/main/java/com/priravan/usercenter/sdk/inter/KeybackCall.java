/*
 * Its single method shares the interface's name, KeybackCall, and takes only the tag.
 */
package com.priravan.usercenter.sdk.inter;

/**
 * 由游戏实现：离开 SDK 界面（返回或关闭）时通知，tag 为界面名。
 */
public interface KeybackCall {

	void KeybackCall(String tag);
}
