/*
 * Mutable payment bean that is also Parcelable. writeToParcel writes which, money, desc and
 * callBackInfo in a fixed order, and CREATOR reads that same order into a new instance's fields.
 * Changing either sequence alone corrupts every field after the change.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏支付的商品信息。
 */
public class PaymentItem implements Parcelable {

	private int which;
	/**
	 * Stored as a float, so an amount such as 0.1 is kept only approximately.
	 */
	private float money;
	private String desc;
	private String callBackInfo;

	public int getWhich() {
		return which;
	}

	public void setWhich(int which) {
		this.which = which;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(which);
		dest.writeFloat(money);
		dest.writeString(desc);
		dest.writeString(callBackInfo);
	}

	public static final Parcelable.Creator<PaymentItem> CREATOR = new Parcelable.Creator<PaymentItem>() {

		@Override
		public PaymentItem createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and assigns the private fields directly,
			// which the nested class is allowed to do.
			PaymentItem item = new PaymentItem();
			item.which = source.readInt();
			item.money = source.readFloat();
			item.desc = source.readString();
			item.callBackInfo = source.readString();
			return item;
		}

		@Override
		public PaymentItem[] newArray(int size) {
			return new PaymentItem[size];
		}
	};
}
