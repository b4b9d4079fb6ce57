/*
 * Caches a history row's login-name text and delete button, so AccountHistoryAdapter can rebind a
 * recycled row without finding its views again.
 */
package com.priravan.usercenter.sdk;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountHistoryViewHolder {
   final AccountHistoryAdapter adapter;
   TextView accountText;
   ImageView deleteButton;

   AccountHistoryViewHolder(AccountHistoryAdapter adapter) {
      this.adapter = adapter;
   }
}
