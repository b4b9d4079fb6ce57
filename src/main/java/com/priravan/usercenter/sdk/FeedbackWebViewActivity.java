/*
 * Sets up the shared web-view screen for the customer feedback page, loaded from
 * SysUtils.getWebUrl() under the "feedbackSDKIndex" interface name. getMSG sends the time, the
 * session token and the device phone number. Both back navigation and the hardware back key lead
 * to the same exit. That exit reports "Feedback" to the keyback callback registered on
 * AnzhiUserCenter, if there is one, and then closes the screen. The page script gets a bridge
 * object that can show short toasts.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackWebViewActivity extends BaseWebViewActivity{

	@Override
	public String getActionTitle() {
		return getString("anzh_title_customer");
	}

	@Override
	public void initIntent(Intent intent) {
		
	}

	@Override
	public String getURL() {
		return "mweb";
	}
	
	@Override
	public String getRequestURL() {
		return SysUtils.getWebUrl();
	}
	
	@Override
	public String getInterfaceName() {
		return "feedbackSDKIndex";
	}

	@Override
	public void onNaviBack() {
		// The callback is optional. When none is registered, back only finishes the activity.
		if (AnzhiUserCenter.getInstance().getKeybackCall() != null) {
			AnzhiUserCenter.getInstance().getKeybackCall().KeybackCall("Feedback");
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true stops the default back handling, so the callback runs exactly once before
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onNaviBack();

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;

	}
	
	/**
	 * A JSONException keeps the fields already put. The object is returned either way. "telphone"
	 * is filled from getPhoneNumber.
	 */
	@Override
	public JSONObject getMSG() {
		JSONObject data=new JSONObject();
		try {
			data.put("time", getTime());
			data.put("sessiontoken",AnzhiUserCenter.getInstance().getSessionToken()); 
			data.put("telphone",SysUtils.getPhoneNumber(this));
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
		return new FeedbackJsCallJava(this);
	}
	
	/**
	 * The bridge holds the activity so that toasts requested by the page use this screen as their
	 * context.
	 */
	class FeedbackJsCallJava implements SdkMarkerInterface {
		
		final FeedbackWebViewActivity activity;
		
		FeedbackJsCallJava(FeedbackWebViewActivity activity) {
			this.activity=activity;
		}
		
		@JavascriptInterface
		public void Toast(String text) {

			Toast.makeText(activity,text, Toast.LENGTH_SHORT).show();;

		}
	}
}
