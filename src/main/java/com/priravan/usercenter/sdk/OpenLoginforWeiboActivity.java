/*
 * Same login flow as OpenLoginforQQActivity with provider "weibo"; its clearCache removes all
 * cookies, and isOnKeyDownExit always returns true.
 */
package com.priravan.usercenter.sdk;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class OpenLoginforWeiboActivity extends OpenLoginforQQActivity {
	@Override
	public String getURL(){
		return "weibo";
	}
	@Override
	protected void clearCache(){
    	// createInstance must come before CookieSyncManager.getInstance, which fails otherwise.
    	CookieSyncManager.createInstance(OpenLoginforWeiboActivity.this);
    	CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
    }
	
	@Override
	public boolean isOnKeyDownExit(int keyCode){
		return true;
	}

}
