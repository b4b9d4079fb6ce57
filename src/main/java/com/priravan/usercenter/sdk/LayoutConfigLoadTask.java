/*
 * Sends FlowBarConfigProtocol with the CP info on a worker thread. Its response is not read here,
 * and any exception is caught and logged, so a failed request ends the task quietly without
 * reaching the thread pool.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;

import com.priravan.usercenter.sdk.protocol.FlowBarConfigProtocol;
import com.priravan.usercenter.sdk.util.Logger;

class LayoutConfigLoadTask
        implements Runnable
{
    final LayoutConfig config;
    private final Activity activity;
    
    LayoutConfigLoadTask(LayoutConfig config, Activity activity)
    {
        this.config = config;
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        try
        {
            FlowBarConfigProtocol protocol = new FlowBarConfigProtocol(activity,
                    AnzhiUserCenter.getInstance().getCPInfo());
            protocol.send();
        }
        catch (Exception e)
        {
            Logger.error("GetlayoutCfg", "" + e);
        }
    }
}
