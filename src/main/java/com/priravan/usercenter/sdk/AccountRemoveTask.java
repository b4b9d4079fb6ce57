/*
 * Runnable that deletes one saved account, by login name, through the LocalUserStore singleton.
 * AccountDeleteClickListener hands it to the activity's executor after removing the row.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.database.LocalUserStore;

class AccountRemoveTask implements Runnable {
   final AccountDeleteClickListener deleteClick;
   private final String loginName;

   AccountRemoveTask(AccountDeleteClickListener deleteClick, String loginName) {
      this.deleteClick = deleteClick;
      this.loginName = loginName;
   }

   @Override
   public void run() {
      LocalUserStore.getInstance().removeUser(this.loginName);
   }
}
