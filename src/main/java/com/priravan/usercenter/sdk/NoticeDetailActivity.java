/*
 * Web page activity that shows a notice detail page. initIntent stores the content_url extra,
 * postWebView loads it with an http scheme added if missing, and the page's JavaScript can show
 * toasts through NoticeDetailJsCallJava.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends BaseWebViewActivity{
	
	/**
	 * Static, so the URL from the most recent initIntent call is shared by every instance.
	 */
	private static String contentUrl;
	@Override
	public String getActionTitle() {
		return this.getString("anzhi_notice_detail");
	}

	@Override
	public void initIntent(Intent intent) {
		contentUrl=intent.getStringExtra("content_url");
		Logger.error("NoticeDetailActivity", contentUrl);
		
	}

	@Override
	public String getRequestURL() {
		return contentUrl;
	}

	@Override
	public String getInterfaceName() {
		return "toNoticeDetail";
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	public JSONObject getMSG() {
		JSONObject msg = new JSONObject();
		// A JSONException is only logged, so the returned message may lack the later keys.
		try {
			msg.put("time", this.getTime());
			msg.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
		} catch (JSONException e) {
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
		return new NoticeDetailJsCallJava(this);
	}
	
	@Override
	public void onNaviBack(){
		finish();
	}
	
	@Override
	protected void postWebView(){
		Logger.error("NoticeDetailActivity", "noticeDetailActivity postWebView");
		WebView webView = this.getWebView();
    	String url = this.getRequestURL();
    	 
    	if(!url.startsWith("http://") && !url.startsWith("https://")){
    		url = "http://"+url;
    	}
    	Logger.error("NoticeDetailActivity", "WebView postUrl ="+url);
    	webView.loadUrl(url);
	}
	
	static class NoticeDetailJsCallJava implements SdkMarkerInterface {
		final BaseWebViewActivity activity;
		
		NoticeDetailJsCallJava(BaseWebViewActivity activity){
			this.activity = activity;
		}
		
		/**
		 * Callable from page JavaScript; shows msg as a short toast over the activity.
		 */
		@JavascriptInterface
		public void Toast(String msg){
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
				
	}
}
