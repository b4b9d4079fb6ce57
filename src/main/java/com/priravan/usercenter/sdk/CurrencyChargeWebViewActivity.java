/*
 * Reuses the game charge web screen to open the currency recharge page under the "torecharge"
 * interface name, with its own getMSG of time and session token. The close button is hidden, so
 * the only way out is back navigation. Back is rewritten so that history inside the web view is
 * walked first. At the end page every payment screen closes together, and otherwise leaving
 * returns the user to AnzhiCurrencyActivity.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyChargeWebViewActivity extends GameChargeWebViewActivity{

	@Override
	public String getInterfaceName() {
		return "torecharge";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to sPayActivities, the list held by the parent class.
		sPayActivities.add(this);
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
	@SuppressLint("Override")
	public View getMyActionBar() {
		View view = super.getMyActionBar();
		// closeButton is set up by super.getMyActionBar(), so it can only be hidden after that call.
		closeButton.setVisibility(View.GONE);
		return view;
	}
	
	@Override
	public void onNaviBack() {
		// While the web view is shown and has history, there are three cases. On the end URL every
		// payment screen closes through finishAll. On a URL that contains getAlipayedurl(), back
		// does nothing. Otherwise the web view steps back one page.
		if(mWebView.getVisibility()==View.VISIBLE&&mWebView.canGoBack()) {
			if(getEndUrl().equals(mWebView.getUrl())) {
				finishAll();
			} else {
				if(!mWebView.getUrl().contains(getAlipayedurl())) {
					mWebView.goBack();
				}
			}
		} else {
			// With no web history left, back replaces this screen with AnzhiCurrencyActivity and
			// passes the extra "key" set to "change".
			Intent intent = new Intent();
			intent.putExtra("key", "change");
			intent.setClass(this, AnzhiCurrencyActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed by returning true, so the default finish never runs and
		// onNaviBack decides. Other keys go to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onNaviBack();

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;

	}
}
