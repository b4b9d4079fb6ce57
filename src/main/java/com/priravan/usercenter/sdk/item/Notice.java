/*
 * Immutable notice that travels in Bundles and Intents as a Parcelable. writeToParcel writes id,
 * content and detailUrl in that order, and CREATOR reads them back in the same order into the
 * constructor.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 紧急公告：id、HTML 内容和详情页地址。
 */
public class Notice implements Parcelable {

	private String id;
	private String content;
	private String detailUrl;

	/**
	 * The third parameter is stored as detailUrl.
	 */
	public Notice(String id, String content, String contentUrl) {
		this.id = id;
		this.content = content;
		this.detailUrl = contentUrl;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	@Override
	public String toString() {
		return "Notice [id=" + id + ", content=" + content + ", detailUrl=" + detailUrl + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(content);
		dest.writeString(detailUrl);
	}

	public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {

		@Override
		public Notice createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads follow the write order:
			// id, content, detailUrl.
			return new Notice(source.readString(), source.readString(), source.readString());
		}

		@Override
		public Notice[] newArray(int size) {
			return new Notice[size];
		}
	};
}
