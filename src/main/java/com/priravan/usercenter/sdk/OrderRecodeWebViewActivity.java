/*
 * Web view screen that queries one order record. The order id from EXTRA_ORDER_ID goes with the
 * current time into the request message under interface queryOrderRecord, with no JavaScript
 * bridge and no title.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;

import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecodeWebViewActivity extends BaseWebViewActivity{

	
	private String orderId;
	@Override
	public void initIntent(Intent intent) {
		orderId = intent.getStringExtra("EXTRA_ORDER_ID");
		
	}

	@Override
	public String getInterfaceName() {
		return "queryOrderRecord";
	}

	@Override
	public String getURL() {
		return "mweb";
	}
	
	@Override
	public JSONObject getMSG() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("time", this.getTime());
			msg.put("orderid", orderId);
		} catch (JSONException e) {
			// On JSONException the message is returned with whatever keys were already added.
			Logger.error("", e);
		}
		return msg;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public SdkMarkerInterface getJsCallJavaInterface() {
		return null;
	}
	
	@Override
	public String getActionTitle() {
		return null;
	}

}
