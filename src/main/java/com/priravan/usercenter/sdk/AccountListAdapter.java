/*
 * Binds a raw list of account-name strings to rows for FindPwdActivity. getView reuses the
 * recycled row when one is passed in, and otherwise inflates the activity's account item layout;
 * it then writes the item at that position into the row's tv_account text view.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 找回账号页的本机账号列表。每行的 tv_account 显示账号名，FindPwdActivity.onItemClick 从中读回
 */
class AccountListAdapter extends BaseAdapter {

    final FindPwdActivity activity;
    final Context context;
    /**
     * Raw list: getView casts each element to String, so any other element type throws
     * ClassCastException.
     */
    final List items;

    AccountListAdapter(FindPwdActivity activity, Context context, List items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same account only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, activity.getLayoutId("anzhi_account_list_item"), null);
        }
        TextView accountView = (TextView) activity.findViewByName(convertView, "tv_account");
        accountView.setText((String) items.get(position));
        return convertView;
    }
}
