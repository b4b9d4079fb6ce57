/*
 * Lazily created singleton of seven mutable string fields. Every caller of getInstance sees the
 * same object, so values set in one place stay until overwritten, and nothing here resets them.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 官方登录绑定账号的信息，单例。
 */
public class BindUpdateAccountInfo {

	/**
	 * Created on the first getInstance call. The class has no constructor of its own, so the
	 * implicit public one can still make separate copies.
	 */
	private static BindUpdateAccountInfo instance;

	private String id;
	private String type;
	private String uid;
	private String gameName;
	private String param;
	private String loginName;
	private String loginPassword;

	public static synchronized BindUpdateAccountInfo getInstance() {
		if (instance == null) {
			instance = new BindUpdateAccountInfo();
		}
		return instance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
}
