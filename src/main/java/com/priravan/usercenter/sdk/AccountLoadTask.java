/*
 * Runs off the UI thread to read the saved accounts from LocalUserStore, sort them in place with
 * UserInfo.LoginTimeComparator, and hand the sorted list to the activity as message 100.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.UserInfo;

import java.util.Collections;

class AccountLoadTask
        implements Runnable
{
    final LoginActivity activity;
    
    AccountLoadTask(LoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        activity.historyAccounts = LocalUserStore.getInstance().getUserList();
        Collections.sort(activity.historyAccounts,
                new UserInfo.LoginTimeComparator());
        activity.sendMessage(100,
                activity.historyAccounts);
    }
}
