/*
 * Mutable bean of four string fields with one getter and setter each, all null until set; no
 * method checks or combines them.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 已领取的礼包记录。
 */
public class ObtainGiftbagInfo {

	private String gid;
	private String giftName;
	private String giftKey;
	private String giftDesc;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftKey() {
		return giftKey;
	}

	public void setGiftKey(String giftKey) {
		this.giftKey = giftKey;
	}

	public String getGiftDesc() {
		return giftDesc;
	}

	public void setGiftDesc(String giftDesc) {
		this.giftDesc = giftDesc;
	}
}
