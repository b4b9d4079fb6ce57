/*
 * Sets up the shared web-view screen for the consumption record page. It returns the title key,
 * the "mweb" URL key and the "toConsumRecord" interface name for the base class. getMSG sends the
 * current time and the session token from AnzhiUserCenter, and getEXT adds nothing. The page
 * script gets a bridge object with a single Toast method.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumHistoryWebViewActivity extends BaseWebViewActivity{

	@Override
	public String getActionTitle() {
		return getString("title_consum_history");
	}

	@Override
	public void initIntent(Intent intent) {
		
	}

	@Override
	public String getURL() {
		return "mweb";
	}

	@Override
	public String getInterfaceName() {
		return "toConsumRecord";
	}

	@Override
	public JSONObject getMSG() {
		JSONObject data=new JSONObject();
		try {
			data.put("time", getTime());
			data.put("sessiontoken",AnzhiUserCenter.getInstance().getSessionToken()); 
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return data;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public SdkMarkerInterface getJsCallJavaInterface() {
		
		return new ConsumHistoryJsCallJava(this);
	}
	
	class ConsumHistoryJsCallJava implements SdkMarkerInterface {
		
		/**
		 * The activity is kept so the toast is shown with this screen as its context.
		 */
		final ConsumHistoryWebViewActivity activity;
		
		ConsumHistoryJsCallJava(ConsumHistoryWebViewActivity activity) {
			this.activity=activity;
		}
		
		@JavascriptInterface
		public void Toast(String text) {

			Toast.makeText(activity,text, Toast.LENGTH_SHORT).show();;

		}
	}
}
