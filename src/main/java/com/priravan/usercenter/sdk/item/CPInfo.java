/*
 * Mutable bean with a getter and setter for each field. The strings are null and openOfficialLogin
 * is false until set, and no setter checks its input, including the secret's length.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 游戏方信息：appKey、secret（24 字节的 3DES 密钥）、游戏名和是否开启官方登录，由游戏设置。
 */
public class CPInfo {

	private String appKey;
	private String secret;
	private String gameName;
	/**
	 * Defaults to false, so official login stays off unless a setter enables it.
	 */
	private boolean openOfficialLogin;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public boolean isOpenOfficialLogin() {
		return openOfficialLogin;
	}

	public void setOpenOfficialLogin(boolean openOfficialLogin) {
		this.openOfficialLogin = openOfficialLogin;
	}
}
