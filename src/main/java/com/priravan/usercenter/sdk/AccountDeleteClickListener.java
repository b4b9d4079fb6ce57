/*
 * Click handler for a row's delete button. It drops the account at its bound position from the
 * adapter's list, refreshes the list, then deletes the account from local storage in the
 * background.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

import com.priravan.usercenter.sdk.item.UserInfo;

class AccountDeleteClickListener implements View.OnClickListener {
   final AccountHistoryAdapter adapter;
   private final int position;

   AccountDeleteClickListener(AccountHistoryAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View v) {
      // remove returns the dropped UserInfo, so its login name is read in the same step that takes
      // it off the list.
      String account = ((UserInfo)this.adapter.accounts.remove(this.position)).getLoginName();
      this.adapter.activity.accountAdapter.notifyDataSetChanged();
      // With no accounts left, the picker is hidden.
      if(this.adapter.accounts.isEmpty()) {
         this.adapter.activity.selectUserView.setVisibility(View.GONE);
      }

      // The persistent delete runs later on the activity's executor, after the list already shows
      // the change.
      this.adapter.activity.singleThreadExecutor.execute(new AccountRemoveTask(this, account));
   }
}
