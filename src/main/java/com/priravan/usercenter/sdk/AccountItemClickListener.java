/*
 * Fills the login form from a history account picked in the popup. The row position indexes
 * activity.historyAccounts: its login name goes into the account field, and its stored token, when
 * present, supplies the password text. The popup is closed last, whichever branch ran.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.priravan.usercenter.sdk.item.UserInfo;

class AccountItemClickListener
        implements AdapterView.OnItemClickListener
{
    final LoginActivity activity;
    
    AccountItemClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        activity.accountEdit.setText(((UserInfo) activity.historyAccounts.get(
                position)).getLoginName());
        activity.accountDeleteView.setVisibility(View.VISIBLE);
        // 从保存的历史账户信息提取用户凭证
        String userToken = ((UserInfo) activity.historyAccounts.get(position)).getUserToken();
        // A null or empty token means no saved credential. The password field and its delete icon
        // are then reset, so they never keep showing an earlier account's entry.
        if (!TextUtils.isEmpty(userToken))
        {
            String password = activity.extractPasswordFragment(userToken);
            activity.passwordEdit.setText(password);
            activity.passwordDeleteView.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.passwordEdit.getText().clear();
            activity.passwordDeleteView.setVisibility(View.INVISIBLE);
        }
        activity.userPopup.dismiss();
    }
}
