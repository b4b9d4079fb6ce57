/*
 * Callback that GiftBagManager invokes after a gift bag is added.
 */
package com.priravan.usercenter.sdk.database;

public interface GiftBagObserver {
	void onGiftBagChanged();
}
