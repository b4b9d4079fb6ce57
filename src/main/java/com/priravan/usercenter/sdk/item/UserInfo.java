/*
 * Mutable account bean; LocalUserStore fills loginName, userToken, uid, nickname, tel, email and
 * loginTime from its account table. tel, email and uid are public fields as well as having
 * accessors, so they can change without going through the setters. points, honor and level have
 * setters but no getters. LoginTimeComparator orders instances newest first.
 */
package com.priravan.usercenter.sdk.item;

import java.util.Comparator;

/**
 * 当前登录用户的信息（msn 字段存放 QQ 号）。
 */
public class UserInfo {

	public String tel;
	public String email;
	public String uid;
	private String loginName;
	private String nickname;
	private String userToken;
	private String image;
	private int azmoney;
	/**
	 * Milliseconds as written by LocalUserStore, which substitutes the current time when this
	 * value is 0 or less.
	 */
	private long loginTime;
	private int sex;
	private String birthday;
	private String address;
	private String star;
	private String msn;
	private String points;
	private String honor;
	private String level;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getAzmoney() {
		return azmoney;
	}

	public void setAzmoney(int azmoney) {
		this.azmoney = azmoney;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * 按登录时间排序，最近登录的在前。
	 */
	public static class LoginTimeComparator implements Comparator<Object> {

		/**
		 * Typed on Object so it can sort raw lists, so any element that is not a UserInfo throws
		 * ClassCastException. It compares explicitly rather than subtracting two longs and casting
		 * to int, which risks overflow. For example, times 5 and 9 return 1, putting 9 first.
		 */
		public int compare(Object lhs, Object rhs) {
			long l = ((UserInfo) lhs).getLoginTime();
			long r = ((UserInfo) rhs).getLoginTime();
			return l > r ? -1 : (l < r ? 1 : 0);
		}
	}
}
