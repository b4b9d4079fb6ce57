/*
 * login is called off the main thread by OfficialLoginTask and returns the raw response string.
 */
package com.priravan.usercenter.sdk.inter;

/**
 * 由游戏实现：官方登录（游戏自有账号）。
 */
public interface OfficialLoginCallback {

	boolean issexistofficeaccount();

	void cplogin();

	String login(String account, String password, String deviceId, String appKey);

	void onOfficialLoginResult(String result);
}
