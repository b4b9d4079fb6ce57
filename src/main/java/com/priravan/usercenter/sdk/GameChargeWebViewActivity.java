/*
 * Hosts the payment web page in a WebView and connects it to native payment channels. The page is
 * loaded with the JSON from getMSG, which is built from the PaymentItem that initIntent reads.
 * PayJsCallJava is installed as the page's script interface. It writes tn, orderTime and
 * callbackMethod into this activity and posts message codes. onHandlerMessage turns those codes
 * into an Alipay PayTask, a UnionPay plugin launch, progress changes or closing the screens.
 * Outcomes go back to the page by calling the script function named in callbackMethod with '1' or
 * '0'. The UPOMP result is instead read by checkResponse on every resume and reported straight to
 * the game's AnzhiCallback.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.unionpay.UPPayAssistEx;
import com.unionpay.upomp.tbow.activity.UPOMP;
import com.unionpay.uppay.PayActivity;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GameChargeWebViewActivity extends BaseWebViewActivity implements PayTask.OnPayListener{
    /**
     * Static, so the UnionPay launch for code 23 uses the newest instance, which is not
     * necessarily the one handling the message. It is set before super.onCreate, so it is already
     * in place while the base class builds the screen.
     */
    private static Activity currentActivity;

    @Override
    public String getActionTitle()
    {
        return getString("title_pay_center");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        currentActivity = this;
        super.onCreate(savedInstanceState);
        sPayActivities.add(this);
    }

    public static final String EXTRA_PAYITEM = "EXTRA_PAYITEM";
    public static final String EXTRA_CALLBACK_INFO = "CALL_BACK_INFO";
    /**
     * Filled in initIntent, where a missing extra is replaced by an empty PaymentItem, so getMSG
     * can read it without a null check.
     */
    private PaymentItem paymentItem;

    @Override
    public String getURL() {
        return "mweb";
    }

    @Override
    public String getInterfaceName() {
        return "topay";
    }

    @Override
    @SuppressLint("Override")
    public View getMyActionBar() {
        View view = super.getMyActionBar();
        closeButton = (ImageView) findViewByName(view, "ib_pay_close");
        closeButton.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public JSONObject getMSG() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", getTime());
            jsonObject.put("sessiontoken",AnzhiUserCenter.getInstance().getSessionToken());
            jsonObject.put("desc", paymentItem.getDesc());
            jsonObject.put("which", paymentItem.getWhich());
            // Rounded half-up to two decimals from the money's string form, then sent as a float
            // string. For example, 12.345 becomes "12.35", while 10 is sent as "10.0" because
            // Float.toString keeps one decimal.
            jsonObject.put("price", String.valueOf(new BigDecimal(String.valueOf(paymentItem.getMoney())).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue()));
            jsonObject.put("iscallback", 0);
            jsonObject.put("callbackinfo", paymentItem.getCallBackInfo());
        } catch (JSONException e) {
            Logger.error("GameChargeWebViewActivity", e);
        }
        return jsonObject;
    }

    /**
     * Page that marks the finished order. onNaviBack compares the current URL to it exactly, so
     * the test/live choice must match the page the WebView actually reached.
     */
    protected String getEndUrl(){
        return SysUtils.testMode ? "http://dev.pay.example/pages/mweb/paynew/orderPayResult.jsp" : "http://pay.example/pages/mweb/paynew/orderPayResult.jsp";
    };

    /**
     * Only a fragment, not a full URL. onNaviBack matches it with contains, so any URL holding it
     * makes back do nothing.
     */
    protected String getAlipayedurl(){
        return "wapcashier.alipay.com/cashier/asyn_payment_result";
    };

    @Override
    public void usebackCall() {
        backCall(true, "gamePay");
    }

    /**
     * Back has three outcomes. On the result page the screen closes and the key-back callback gets
     * "SLZJ". On a page containing the Alipay result fragment, back is ignored. Otherwise the
     * WebView steps back. With no history or a hidden WebView, the callback gets "gamePay" and the
     * screen closes.
     */
    @Override
    public void onNaviBack() {
        if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            if (getEndUrl().equals(mWebView.getUrl())){
                finish();
                if (AnzhiUserCenter.getInstance().getKeybackCall() != null) {
                    AnzhiUserCenter.getInstance().getKeybackCall().KeybackCall("SLZJ");
                }
            }else if(!mWebView.getUrl().contains(getAlipayedurl())) {
                mWebView.goBack();
            }
        } else {
            if (AnzhiUserCenter.getInstance().getKeybackCall() != null) {
                AnzhiUserCenter.getInstance().getKeybackCall().KeybackCall("gamePay");
            }

            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the default finish never runs. onNaviBack alone decides
        // whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onNaviBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public JSONObject getEXT() {
        return null;
    }

    @Override
    public SdkMarkerInterface getJsCallJavaInterface() {
        return new PayJsCallJava(this);
    }

    @Override
    public void initIntent(Intent intent) {
        // The receiver is registered here and unregistered in onDestroy, so SMS results reach
        // SendMessageReceiver for the whole life of the screen.
        registerSendMessageReceiver();
        paymentItem = intent.getParcelableExtra(EXTRA_PAYITEM);
        if (paymentItem == null)
            paymentItem = new PaymentItem();
    }

    private SendMessageReceiver sendMessageReceiver;

    private void registerSendMessageReceiver() {
        sendMessageReceiver = new SendMessageReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ucenter.action.SEND_MESSAGE_RESULT");
        registerReceiver(sendMessageReceiver, intentFilter);
    }

    private void unregisterSendMessageReceiver() {
        // Skips unregistering when initIntent never ran, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (sendMessageReceiver != null)
            unregisterReceiver(sendMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSendMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The UPOMP screen is started with startActivity, not for a result, so its outcome is read
        // here when this screen returns to the front.
        checkResponse();
    }

    /**
     * Codes come from PayJsCallJava and SendMessageReceiver. 16 shows progress before an SMS is
     * sent, and 17 hides it when the send result arrives. 23 launches the UnionPay plugin with the
     * tn set just before. 10 starts Alipay with the encoded order JSON. 22 closes the payment
     * screens and starts the delayed key-back thread.
     */
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 16: {
                showProgressDialogNoFullScreen();
                break;
            }

            case 17: {
                dismissProgress();
                break;
            }

            case 23:
                UPPayAssistEx.startPayByJAR(currentActivity, PayActivity.class, null, null, tn, "00");
                break;
            case 10: {
                // msg.obj is URL-encoded JSON, and content is decoded a second time. Example:
                // "%7B%22content%22%3A%22a%253Db%22%7D" becomes {"content":"a%3Db"}, and content
                // then becomes a=b.
                String kv = urlDecode(msg.obj.toString());
                Log.e("PayDebug", kv);
                String content = "";
                String sign = "";
                try {
                    JSONObject json = new JSONObject(kv);
                    content = json.optString("content");
                    content = urlDecode(content);
                    sign = json.optString("sign");
                    // A JSON failure is only logged, so no PayTask starts and the page gets no
                    // callback.
                    alipay(content, sign);
                } catch (JSONException e) {
                    Log.e("PayDebug", "" + e);
                }

                break;
            }
            case 22: {
                finishAll();
                startResultTask();
                break;
            }

        }
    }

    /**
     * Returns the input unchanged if UTF-8 is unsupported. A malformed % sequence still throws
     * IllegalArgumentException from URLDecoder.
     */
    private String urlDecode(String encText) {
        String text = encText;
        try {
            text = URLDecoder.decode(encText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Appends the quoted signature and the sign type to the order. For example, content a=1 and
     * sign XYZ give a=1&sign="XYZ"&sign_type="RSA". The outcome arrives in onPaySuccess or
     * onPayFailed, because this activity is passed as the listener.
     */
    public void alipay(String kv, String sign) {
        String orderInfo = kv;
        orderInfo += "&sign=" + "\"" + sign + "\"" + "&" + getSignType();

        // start the pay.
        PayTask task = new PayTask(this, this);
        task.pay(orderInfo);
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    private void startResultTask() {
        new KeybackDelayThread(this).start();
    }

    /**
     * Name of the page's script function that receives '1' or '0'. PayJsCallJava sets it before a
     * payment or SMS, and the PayTask listener and SendMessageReceiver read it.
     */
    String callbackMethod;
    /**
     * UnionPay transaction number taken from the page for channel 9 and used by code 23.
     */
    String tn;
    String orderTime;
    public ImageView closeButton;
    public boolean time;

    /**
     * Acts only on a result containing UpPay.Rsp. It pulls respCode, respDesc, merchantOrderId,
     * merchantOrderAmt and merchantOrderTime from the XML by tag name, ignoring case and nesting.
     * It then reports them to the game's callback with pay type "12".
     */
    public void checkResponse() {
        String payResult = UPOMP.getPayResult();
        if (payResult != null && payResult.contains("UpPay.Rsp")) {
            Logger.info("GameChargeWebViewActivity", "upomp str " + payResult);
            XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            try {
                parser.setInput(new StringReader(payResult)); // 设置输入流

                int eventType = parser.getEventType();
                String orderNo = "";
                String price = "0";
                String msg = null;
                String code = null;
                String timestamp = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("respCode".equalsIgnoreCase(parser.getName())) {
                                code = parser.nextText();
                            } else if ("respDesc".equalsIgnoreCase(parser.getName())) {
                                msg = parser.nextText();
                            } else if (
                                    "merchantOrderId".equalsIgnoreCase(parser.getName())) {
                                orderNo = parser.nextText();
                            } else if ("merchantOrderAmt".equalsIgnoreCase(parser.getName())) {
                                // The amount is in cents, so 1250 becomes "12.5". A non-numeric
                                // amount throws and ends the method, so the game gets no callback.
                                price = String.valueOf(Float.parseFloat(parser.nextText()) / 100f);
                            } else if ("merchantOrderTime".equalsIgnoreCase(parser.getName())) {
                                timestamp = parser.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                // Only "0000" is mapped to "200". Any other code, or null when respCode is absent,
                // is passed on as is.
                if ("0000".equals(code))
                    code = "200";

                AnzhiCallback callback = AnzhiUserCenter.getInstance().getCallback();
                String callbackJson = CallbackJson.buildPayResult("12",orderNo,price,code,msg,timestamp);
                if (callback != null) {
                    try {
                        callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(),callbackJson);
                    } catch (Exception e) {
                        Logger.error("", e);
                    }
                }
            } catch (Exception e) {
                // Any parse or callback-building failure is swallowed with one log line.
                Logger.info("", "Error BankManager checkResponse !!");
            }
        }
    }

    @Override
    public boolean onJsCallConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameChargeWebViewActivity.this);
        builder.setMessage(getString("pay_dialog_msg") + message);
        builder.setNeutralButton(getString("ok"), new JsConfirmOkListener(this,result));
        builder.setNegativeButton(getString("cancel"), new JsConfirmCancelListener(this,result));
        builder.setCancelable(false);
        builder.show();
        return true;
    }

    @Override
    public boolean onJsCallAlert(WebView view, String url, String message, final JsResult result) {
        Logger.info("PayDebug", "message===" + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(GameChargeWebViewActivity.this);
        builder.setMessage(message);
        builder.setNeutralButton(getString("ok"), new JsAlertOkListener(this, result));
        builder.setCancelable(false);
        builder.show();
        return true;
    }

    @Override
    public boolean onJsCallPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Unlike the alert and confirm dialogs, this one stays cancelable, so a separate cancel
        // listener also receives the JsPromptResult.
        View layout = View.inflate(GameChargeWebViewActivity.this, getLayoutId("anzhi_javascript_prompt_dialog"), null);
        ((TextView) findViewByName(layout, "JavaScriptPromptMessage")).setText(message);
        ((EditText) findViewByName(layout, "JavaScriptPromptInput")).setText(defaultValue);
        AlertDialog.Builder dialog = new AlertDialog.Builder(GameChargeWebViewActivity.this);
        dialog.setView(layout);
        dialog.setNeutralButton(getString("ok"), new  JsPromptOkListener(this,result));
        dialog.setNegativeButton(getString("cancel"),new JsPromptCancelClickListener(this, result));
        dialog.setOnCancelListener(new  JsPromptCancelListener(this,result));
        dialog.show();
        return true;
    }

    @Override
    public void onPayFailed(Context context, String result, String status,String memo) {
        // The page only learns failure as '0'; result, status and memo are not forwarded to it.
        getWebView().loadUrl("javascript:" + callbackMethod + "('0')");
    }

    @Override
    public void onPaySuccess(Context context, String result, String status, String memo) {
        getWebView().loadUrl("javascript:" + callbackMethod + "('1')");
    }
}
