/*
 * Holds the menu configuration in one lazily created shared instance. Each menu list is a
 * comma-separated string whose entries line up by index, so the defaults describe six items with
 * titles, keys, visibility flags and intervals. loadConfig stores the activity and starts
 * LayoutConfigLoadTask on the cached thread pool, and the setters let loaded values replace the
 * defaults.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;

import com.priravan.usercenter.sdk.util.ThreadPools;

public class LayoutConfig
{
    private static LayoutConfig instance;
    private String menuTitles = "个人中心,客服中心,礼包,论坛,消息,游戏中心";
    private String menuKeys = "personal,userver,gift,forum,message,game";
    /**
     * Visibility flags follow menuKeys order and are all 1 by default. The intervals on the next
     * line use the same order, with 300000 on the third and fifth entries, gift and message.
     */
    private String menuVisibility = "1,1,1,1,1,1";
    // 间隔时间
    private String menuIntervals = "0,0,300000,0,300000,0";
    
    private String layoutId = "100";
    
    private Activity activity;
    private String personId = null;
    
    /**
     * Created on the first call and shared afterwards, so values written through the setters are
     * seen by every later caller.
     */
    public static LayoutConfig getInstance()
    {
        if (instance == null)
        {
            instance = new LayoutConfig();
        }
        return instance;
    }
    
    public void loadConfig(Activity activity)
    {
        this.activity = activity;
        ThreadPools.getCachedThreadPool().execute(new LayoutConfigLoadTask(this,
                activity));
    }
    
    public String getMenuTitles()
    {
        return menuTitles;
    }
    
    public void setMenuTitles(String menuTitles)
    {
        this.menuTitles = menuTitles;
    }
    
    public String getMenuKeys()
    {
        return menuKeys;
    }
    
    public void setMenuKeys(String menuKeys)
    {
        this.menuKeys = menuKeys;
    }
    
    public String getMenuVisibility()
    {
        return menuVisibility;
    }
    
    public void setMenuVisibility(String menuVisibility)
    {
        this.menuVisibility = menuVisibility;
    }
    
    public String getMenuIntervals()
    {
        return menuIntervals;
    }
    
    public void setMenuIntervals(String menuIntervals)
    {
        this.menuIntervals = menuIntervals;
    }
    
    public void setLayoutId(String layoutId)
    {
        this.layoutId = layoutId;
    }
    
    public void setPersonId(String personId)
    {
        this.personId = personId;
    }
}
