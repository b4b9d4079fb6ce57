/*
 * Mutable holder of five string fields, with a getter and setter for each. All fields are null
 * until set, and nothing validates them, so callers fill in whichever fields their request uses.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 验证码请求信息。
 */
public class AuthCodeInfo {

	private String email;
	private String tel;
	private String type;
	private String loginName;
	private String validCode;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getValidCode() {
		return validCode;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}
}
