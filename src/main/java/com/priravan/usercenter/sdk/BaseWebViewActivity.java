/*
 * Opens a web page inside a WebView by POSTing an encrypted JSON envelope to it. Subclasses supply
 * the page path, the interface name, the message and extension objects, and an optional JavaScript
 * bridge. onCreate lets the subclass read its intent through initIntent, then postWebView builds
 * the URL, serialises getPostData, encrypts it with the app secret and posts it. postWebView uses
 * mWebView, so createView must already have run by then. Failures come in as handler message 0,
 * which swaps the WebView for an error layout that closes the screen when tapped. Back navigation
 * walks the WebView history before it leaves the screen.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

public abstract class BaseWebViewActivity  extends BaseActivity implements View.OnClickListener{
    /**
     * JSON keys used by getPostData: HEADER and BODY are the two top-level objects, DEVICE is a
     * nested object inside the body, and MSG, TEL and EXT are further body entries.
     */
    public static final String MSG = "msg";
    public static final String HEADER = "head";
    public static final String VERSION = "version";
    public static final String TIME = "time";
    public static final String SIGN = "sign";
    public static final String APPKEY = "appkey";
    public static final String DEVICE = "device";
    public static final String OS = "OS";
    public static final String OSVERSION = "os_ver";
    public static final String NETTYPE = "net_type";
    public static final String APPVERSION = "appversion";
    public static final String CHANNEL = "channel";
    public static final String DEVICEID = "deviceid";
    public static final String BODY = "body";
    public static final String EXT = "ext";
    public static final String TEL = "tel";

    /**
     * Read once, when the class loads; getRequestURL returns it unless a subclass overrides that
     * method.
     */
    private static final String requestURL =  SysUtils.getPayUrl();
    public List allUrl;
    /**
     * Rewritten by every getPostData call, so getTime returns the header timestamp of the most
     * recently built envelope, or null before the first one.
     */
    private String time;
    private String errorMessage;

    public String getTime() {
        return time;
    }

    protected View mRootView;
    protected ProgressBar mProgress;
    protected WebView mWebView;
    protected RelativeLayout mErrorLay;
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Subclass hooks: an empty interface name selects the shorter URL form in postWebView, a null
     * bridge skips addJavascriptInterface, and getMSG and getEXT become the body's msg and ext
     * values.
     */
    public abstract  String getURL();
    public abstract String getInterfaceName();
    public abstract SdkMarkerInterface getJsCallJavaInterface();
    public  abstract void initIntent(Intent intent);
    public abstract JSONObject getMSG();
    public abstract JSONObject getEXT();

    @Override
    public View createView() {
        View view = View.inflate(this, getLayoutId("anzhi_webview"), null);

        mProgress = (ProgressBar) findViewByName(view ,"progressBar_top");
        mWebView = (WebView) findViewByName(view , "webView");
        mErrorLay = (RelativeLayout) findViewByName(view , "errorLay");
        mErrorLay.setOnClickListener(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mChromeClient);

        // The bridge is exposed to page scripts under the name "Android" only when the subclass
        // returns a non-null object; note that the hook is called twice.
        if(getJsCallJavaInterface() != null){
            mWebView.addJavascriptInterface(getJsCallJavaInterface(), "Android");
        }
        settingWeb(mWebView.getSettings());
        allUrl = new ArrayList();
        return view;
    }


    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @SuppressWarnings("deprecation")
    protected  void settingWeb(WebSettings webSettings){

        // Scripts and DOM storage are needed by the loaded pages, while file access stays off; the
        // two file-URL settings exist only from API 16, hence the version guard.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Forwards the page's JS dialogs to the overridable onJsCall* hooks
    protected WebChromeClient  mChromeClient = new WebViewChromeClient(this);

    protected WebViewClient mWebViewClient =new BaseWebViewClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs before postWebView so that getURL, getMSG and getEXT can depend on
        // values taken from the intent; clearCache is an empty hook that subclasses can fill in
        // between the two.
        initIntent(getIntent());
        clearCache();
        postWebView();
    }

    protected  void clearCache(){
    }

    /**通过　webView do service　*/
    @SuppressLint("NewApi")
    protected  void postWebView() {

        String postUrl;

        // Example: with base "R", path "/p" and app key "K", an empty interface name gives
        // "R/p?appKey=K", and interface "I" gives "R/p?interfaceName=I&appKey=K". Neither part is
        // URL-encoded.
        postUrl = getRequestURL() + getURL();

        if (TextUtils.isEmpty(getInterfaceName())) {
            postUrl += ("?appKey="+AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
        } else {
            postUrl += ("?interfaceName=" + getInterfaceName() +"&appKey="+AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
        }

        Logger.error("BaseWebViewActivity", "WebView postUrl = " + postUrl);
        Logger.error("BaseWebViewActivity", "WebView postdata " + getPostData());
        String appSecret = AnzhiUserCenter.getInstance().getCPInfo().getSecret();

        // getPostData is called again here, so time is reset and takes the value built for this
        // encrypted copy rather than the logged one.
        String encryptedPostData = DesCipher.encryptString(getPostData(), appSecret);

        SysUtils.showToastIfEnabled(this, postUrl);

        // The encrypted envelope travels as the UTF-8 bytes of the POST body; only the interface
        // name and app key go in the query string.
        mWebView.postUrl(postUrl,
                EncodingUtils.getBytes(encryptedPostData, "UTF-8"));

    }

    /**
     * Returning false leaves the script dialog to the WebView's default handling; a subclass that
     * handles the dialog itself should return true and complete the result.
     */
    public boolean onJsCallConfirm(WebView view, String url, String message,
                                      JsResult result) {
        return false;
    }

    public boolean onJsCallAlert(WebView view, String url, String message,
                                    JsResult result) {
        return false;
    }

    public boolean onJsCallPrompt(WebView view, String url, String message, String defaultValue,
                                     JsPromptResult result) {
        return false;
    }

    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Message 0 comes from redirectNotFoundPage. Because the WebView is hidden
                // afterwards, the back handlers stop walking its history and close the screen
                // instead.
                mWebView.setVisibility(View.GONE);
                mErrorLay.setVisibility(View.VISIBLE);
                errorMessage=(String)msg.obj;

                break;
            default:
                break;
        }
    }

    /**
     * Builds {"head":{appkey,version,sign,time},"body":{msg,device,tel,ext}}. If a put throws, the
     * exception is logged and whatever was already attached is returned; for example, a failure
     * while filling the body yields only the "head" object, because the body is attached last.
     */
    public String getPostData(){

        JSONObject header = null;
        JSONObject body = null;
        JSONObject postData = new JSONObject();
        JSONObject device = null;
        try {
            time = formatTimestamp();
            header = new JSONObject();
            header.put(APPKEY, AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
            header.put(VERSION, getVersion());
            // The sign field is always sent empty from here.
            header.put(SIGN, "");
            header.put(TIME, time);
            postData.put(HEADER, header);

            body = new JSONObject();
            body.put(MSG, getMSG());
            device = new JSONObject();
            device.put(DEVICEID, SysUtils
                    .getDeviceId(this));
            device.put(OS, "android");
            device.put(OSVERSION,
                    android.os.Build.VERSION.RELEASE);
            device.put(NETTYPE,
                    SysUtils.getNetworkType(this));
            device.put(
                    APPVERSION,
                    SysUtils.getVersionCode(this));
            device.put(CHANNEL, "Anzhi");
            device.put("serverid",AnzhiUserCenter.getInstance().getServerId()); //serverid
            device.put("device_type",android.os.Build.MODEL); //设备型号
            device.put("net_server",SysUtils.getOperatorType(this)); //运营商
            device.put("screen",SysUtils.getScreenResolution(this));//分辨率
            device.put("imsi",SysUtils .getSubscriberId(this)); //IMSI
            device.put("mac",SysUtils .getMacAddress(this)); //mac地址
            device.put("sdk",android.os.Build.VERSION.SDK); //sdk版本
            body.put(DEVICE, device);
            body.put(TEL, SysUtils.getPhoneNumber(this)); 
            body.put(EXT, getEXT()); 
            postData.put(BODY, body);


        } catch (Exception e) {
            Logger.error("BaseWebViewActivity", e);

        }

        return postData.toString();
    }

    public String getVersion() {
        return "1.0";
    }

    public String getRequestURL() {
        return requestURL;
    }

    private String formatTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmsss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // The error layout is the only view this listener is attached to, so tapping it closes the
        // screen.
        if(v == mErrorLay){
            finish();
        }
    }
    protected void redirectNotFoundPage(String errorMessage) {
        // Posts code 0 carrying the text, which onHandlerMessage turns into the error view.
        sendMessage(0, errorMessage);
    }
    /**
     * Returns false when a back press was consumed by going back in the visible WebView's history,
     * and true when the press should reach the default handling.
     */
    public boolean isOnKeyDownExit(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        } else {
            return true;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isOnKeyDownExit(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the key event as handled, so the activity stays open after going
        // back in the page history.
        return  true;
    }

    @Override
    public void onNaviBack() {
        // Same test as isOnKeyDownExit, except that this handler finishes the screen itself when
        // there is no page history to go back to.
        if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
