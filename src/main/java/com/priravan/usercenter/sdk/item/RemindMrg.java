package com.priravan.usercenter.sdk.item;

/**
 * 浮窗菜单的提醒：st 为菜单项（"message" 或 "gift"），check 为 true 表示有新内容。
 */
public class RemindMrg {

	private String st;
	private boolean check;

	public RemindMrg(String st, boolean check) {
		this.st = st;
		this.check = check;
	}

	public String getSt() {
		return st;
	}

	public boolean isCheck() {
		return check;
	}
}
