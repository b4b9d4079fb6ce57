/*
 * Immutable: both fields are set only by the constructor, so a changed reminder needs a new
 * object.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 浮窗菜单的提醒：item 为菜单项（"message" 或 "gift"），unread 为 true 表示有新内容。
 */
public class RemindMrg {

	private String item;
	private boolean unread;

	public RemindMrg(String item, boolean unread) {
		this.item = item;
		this.unread = unread;
	}

	public String getItem() {
		return item;
	}

	public boolean isUnread() {
		return unread;
	}
}
