/*
 * Web-based third-party login screen. The page loaded from SysUtils.getOpenLoginUrl calls
 * authlogin with a JSON reply, which on success is decrypted with the CP secret, stored as the
 * current session and user, and persisted through LocalUserStore. The built login result is then
 * sent as message 1, which onHandlerMessage passes to the registered callback before closing all
 * activities. Subclasses change only the provider string returned by getURL and a few hooks.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenLoginforQQActivity extends BaseWebViewActivity{

	/**
	 * Read once when the class loads, since the field is static final.
	 */
	private static final String loginUrl=SysUtils.getOpenLoginUrl();
	
	
	@Override
	public void initIntent(Intent intent) {

	}

	@Override
	public String getRequestURL() {
		return loginUrl;
	}

	@Override
	public String getInterfaceName() {
		return null;
	}

	@Override
	public String getURL() {
		return "qq";
	}
	
	@Override
	public JSONObject getMSG() {
		return null;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public SdkMarkerInterface getJsCallJavaInterface() {
		return new QQLoginJsCallJava(this);
	}
	
	@Override
	public String getActionTitle() {
		// Turns the action area off through setActionVisibility and returns no title.
		this.setActionVisibility(false);
		return null;
	}

	@Override
	protected void settingWeb(WebSettings settings){
		settings.setJavaScriptEnabled(true);
    	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	settings.setJavaScriptCanOpenWindowsAutomatically(true);
    	settings.setDefaultTextEncodingName("UTF-8");
    	settings.setDomStorageEnabled(true);
    	settings.setPluginsEnabled(true);
		settings.setLoadWithOverviewMode(true);
	}
	
	@Override
	public void onNaviBack(){
		finish();
	}
	
	@Override
	public void onHandlerMessage(Message msg){
    	super.onHandlerMessage(msg);
    	switch (msg.what) {
		case 1:
			try {
        		// finishAll runs after the try block whether the callback is missing, returns or
        		// throws, so case 1 always closes the login flow.
        		if(AnzhiUserCenter.getInstance().getCallback()!=null){
            		String result=(String)msg.obj;
            		AnzhiUserCenter.getInstance().getCallback().onCallback(AnzhiUserCenter.getInstance().getCPInfo(), result);
            	}
        	} catch (Exception e) {
    			Logger.error("", e);
    		}
        	finishAll();
			break;

		default:
			break;
		}
	}
	
	static class QQLoginJsCallJava implements SdkMarkerInterface {
		
		final OpenLoginforQQActivity activity;
		
		QQLoginJsCallJava(OpenLoginforQQActivity activity){
			this.activity = activity;
		}
		
		@JavascriptInterface
		public void authlogin(String json){
			try {
				// An unparseable reply throws JSONException, which is only logged; no state
				// changes.
				JSONObject reply = new JSONObject(json);
				int sc = reply.optInt("sc");
        		String st = reply.optString("st");
        		Logger.error("OpenLoginforQQActivity", "code = "+sc+"desc = "+st);
        		// Only a reply whose sc is 200 proceeds; other codes are logged and ignored.
        		if(sc==200){
        			String msg = reply.optString("msg");
        			String msgjson = "";
        			try {
        				// If decryption throws, msgjson stays empty and the empty check below ends
        				// the call without logging in.
        				msgjson = DesCipher.decryptString(msg, AnzhiUserCenter.getInstance().getCPInfo().getSecret());
					} catch (Exception e) {
						Logger.error("", e);
					}
        			Logger.error("OpenLoginforQQActivity", "msg empty = "+TextUtils.isEmpty(msgjson));
        			if(!TextUtils.isEmpty(msgjson)){
        				JSONObject loginJson;
        					loginJson = new JSONObject(msgjson);
        				Logger.error("OpenLoginforQQActivity", "qq login msgjson received");
        				String sessiontoken = loginJson.optString("sessiontoken");
            			String loginName = loginJson.optString("loginName");
            			String nickname = loginJson.optString("nickname");
            			String uid = loginJson.optString("uid");
            			AnzhiUserCenter.islogin=true;
            			AnzhiUserCenter.getInstance().setSessionToken(sessiontoken);
            			// A fresh UserInfo is installed before its setters run, because the
            			// setters go through getUserInfo.
            			AnzhiUserCenter.getInstance().setUserInfo(new UserInfo());
            			AnzhiUserCenter.getInstance().getUserInfo().setLoginName(loginName);
            			AnzhiUserCenter.getInstance().getUserInfo().setNickname(nickname);
            			AnzhiUserCenter.getInstance().getUserInfo().setUid(uid);
            			// Persisted after the fields are filled, so the stored user info includes
            			// the name, nickname and uid.
            			LocalUserStore.getInstance().saveSessionToken(sessiontoken);
            			LocalUserStore.getInstance().saveUserInfo(AnzhiUserCenter.getInstance().getUserInfo());
            			String result = CallbackJson.buildLoginResult(sc, st, loginName, nickname, AnzhiUserCenter.getInstance().getSessionToken(), uid);
            			// Message code 1 matches the case handled in onHandlerMessage.
            			activity.sendMessage(1, result);
        			}	
        		}
			} catch (JSONException e) {
				Logger.error("", e);
			}
		}
	}	 

}
