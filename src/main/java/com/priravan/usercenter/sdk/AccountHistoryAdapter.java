/*
 * Feeds the login screen's account-history list from a list of UserInfo, showing each login name
 * beside a delete button. Rows are recycled through AccountHistoryViewHolder. Each bind attaches
 * an AccountDeleteClickListener, which edits this same list and the activity's views.
 */
package com.priravan.usercenter.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.UserInfo;

import java.util.List;

final class AccountHistoryAdapter extends BaseAdapter {
   final LoginActivity activity;
   /**
    * Raw list of UserInfo that AccountDeleteClickListener removes entries from directly.
    */
   List accounts;

   public AccountHistoryAdapter(LoginActivity activity, List accounts) {
      this.activity = activity;
      this.accounts = accounts;
   }

   @Override
   public int getCount() {
      return this.accounts.size();
   }

   @Override
   public UserInfo getItem(int i) {
      return (UserInfo)this.accounts.get(i);
   }

   @Override
   public long getItemId(int i) {
      // The position doubles as the id, so ids shift when an entry is removed.
      return i;
   }

   @Override
   public View getView(int index, View convertView, ViewGroup parent) {
      AccountHistoryViewHolder holder = null;
      // A row is inflated, and its views found by resource name, only when no recycled view is
      // offered. The holder is kept as the view's tag so later binds can reuse it.
      if(convertView == null) {
         convertView = View.inflate(this.activity, this.activity.getLayoutId("anzhi_account_history_item"), null);
         holder = new AccountHistoryViewHolder(this);
         holder.accountText = (TextView)this.activity.findViewByName(convertView, "tv_user_account");
         holder.deleteButton = (ImageView)this.activity.findViewByName(convertView, "ib_account_delete");
         convertView.setTag(holder);
      } else if(convertView.getTag() instanceof AccountHistoryViewHolder) {
         holder = (AccountHistoryViewHolder)convertView.getTag();
      }

      holder.accountText.setText(((UserInfo)this.accounts.get(index)).getLoginName());
      // A new listener is made on every bind, so a recycled row's button carries the index it now
      // shows rather than the one it was created for.
      holder.deleteButton.setOnClickListener(new AccountDeleteClickListener(this, index));
      return convertView;
   }
}
