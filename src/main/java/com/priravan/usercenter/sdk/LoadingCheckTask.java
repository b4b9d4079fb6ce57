/*
 * Checks online status with CheckOnlineProtocol and tells the loading screen how to continue. A
 * 200 response sends message 0. Any other code sends 0 when selectType is 1 and 1 otherwise, so
 * only a failed check with another selectType yields message 1.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.CheckOnlineProtocol;

class LoadingCheckTask
        implements Runnable
{
    final LoadingActivity activity;
    
    LoadingCheckTask(LoadingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        CheckOnlineProtocol protocol = new CheckOnlineProtocol(activity,
                AnzhiUserCenter.getInstance().getCPInfo());
        int code = protocol.send();
        if (200 != code)
        {
            if (activity.selectType == 1)
            {
                activity.sendMessage(0);
                return;
            }
            else
            {
                activity.sendMessage(1);
                return;
            }
        }
        else
        {
            activity.sendMessage(0);
            return;
        }
    }
}
