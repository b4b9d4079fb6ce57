/*
 * Exercises the purchase and recharge pages. pay() goes through LoadingActivity to
 * GameChargeWebViewActivity. PostUrlShadowWebView captures that page's WebView post, and post
 * hands it to the server object. The page's JavaScript is played by calling PayJsCallJava
 * directly. Each channel test then checks the order the server recorded, the SDK's callback to the
 * game and the javascript: URL the SDK loads back into the page. Payment classes keep static
 * results, so the @After step resets them and the list of open pay activities.
 */
package com.priravan.usercenter.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.priravan.usercenter.standin.UserCenterStandIn.Order;
import com.unionpay.UPPayAssistEx;
import com.unionpay.upomp.tbow.activity.UPOMP;
import com.unionpay.upomp.tbow.paymain;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Game purchase, its channels and the currency recharge; the page's part is played through Android.*. */
@Config(shadows = PostUrlShadowWebView.class)
public class PayTest extends SdkTestBase {
	/**
	 * Static so each test logs in as a new user: PayTest0, PayTest1 and so on.
	 */
	private static int serial;

	@After
	public void unpaid() {
		// These are static and would otherwise carry a paid state or a result into the next test.
		PayTask.setPaid(false);
		UPOMP.setPayResult(null);
		BaseActivity.sPayActivities.clear();
	}

	private static String login() {
		return WebPagesTest.login("PayTest" + serial++);
	}

	/** Hands the posted body to the stand-in as the WebView does; returns the msg. */
	private static JSONObject post(BaseWebViewActivity page, String url) throws Exception {
		// The shadow keeps the bytes the page posted; they are decoded as UTF-8 and replayed to
		// the server, whose logged request posted() then reads back.
		PostUrlShadowWebView shadow = Shadow.extract(page.getWebView());
		server.postPage(url, new String(shadow.lastPostData, UTF_8));
		return WebPagesTest.posted(page, url).getJSONObject("msg");
	}

	private static String payUrl(String name) {
		// For example, payUrl("topay") gives <server
		// url>/paynew/web/mweb?interfaceName=topay&appKey=<APP_KEY>.
		return server.url() + "/paynew/web/mweb?interfaceName=" + name + "&appKey=" + APP_KEY;
	}

	private ActivityController<GameChargeWebViewActivity> openPayPage(float money, String desc) {
		// 7 is the which value and role=42 the callback info; both come back in the posted msg.
		AnzhiUserCenter.getInstance().pay(game, 7, money, desc, "role=42");
		startNext(LoadingActivity.class);
		Intent[] found = new Intent[1];
		// Stores and tests in one step: waits until some intent is started, then checks that it
		// opens the pay page.
		waitFor(() -> (found[0] = nextIntent()) != null);
		assertEquals(GameChargeWebViewActivity.class.getName(), found[0].getComponent().getClassName());
		return Robolectric.buildActivity(GameChargeWebViewActivity.class, found[0]).setup();
	}

	private static PayJsCallJava js(BaseWebViewActivity page) {
		return (PayJsCallJava) WebPagesTest.bridge(page);
	}

	/** Calls in from the page's JavaScript thread, as the WebView does. */
	private static void onBridge(Runnable call) throws InterruptedException {
		// A separate named thread, joined before idle so that anything it posted to the main
		// thread has run before the test checks.
		Thread bridge = new Thread(call, "JavaBridge");
		bridge.start();
		bridge.join();
		idle();
	}

	private static String lastJs(BaseWebViewActivity page) {
		return shadowOf(page.getWebView()).getLastLoadedUrl();
	}

	private String text(AlertDialog dialog, String name) {
		return ((TextView) dialog.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()))).getText().toString();
	}

	@Test
	public void payPostsTheItemAndTheOrderResultReachesTheGame() throws Exception {
		String sid = login();
		GameChargeWebViewActivity page = openPayPage(6f, "宝石").get();
		JSONObject msg = post(page, payUrl("topay"));
		assertEquals(sid, msg.getString("sessiontoken"));
		assertEquals("宝石", msg.getString("desc"));
		assertEquals(7, msg.getInt("which"));
		// The float 6f is posted as the string "6.0".
		assertEquals("6.0", msg.getString("price"));
		assertEquals("role=42", msg.getString("callbackinfo"));
		Order order = server.lastOrder();
		PayJsCallJava js = js(page);
		server.completeOrder(order.orderId, null);
		// Status "1" gives code 200, and status "3" below gives 201.
		js.orderResult("14", order.orderId, order.price, "1", "支付成功", order.time);
		JSONObject cb = lastCallback();
		assertEquals("key_pay", cb.getString("callback_key"));
		assertEquals("200", cb.getString("code"));
		assertEquals(order.orderId, cb.getString("order_id"));
		js.orderResult("14", order.orderId, order.price, "3", "处理中", order.time);
		assertEquals("201", lastCallback().getString("code"));

		// go("1") closes the page and reports the back as SLZJ.
		js.go("1");
		idle();
		assertTrue(page.isFinishing());
		waitFor(() -> backs.contains("SLZJ"));
	}

	@Test
	public void leavingThePayPageOrGivingNoItemTellsTheGame() throws Exception {
		login();
		AnzhiUserCenter.getInstance().pay(game, 1, 1f, "", "x");
		// An empty item name is refused with a toast, and no screen is started.
		assertEquals("严重错误，商品名为传", lastToast());
		assertNull(nextIntent());

		// The one-argument pay posts the default desc anzhi and the price 0.0.
		AnzhiUserCenter.getInstance().pay(game, "only-info");
		startNext(LoadingActivity.class);
		GameChargeWebViewActivity page = awaitNext(GameChargeWebViewActivity.class);
		JSONObject msg = post(page, payUrl("topay"));
		assertEquals("anzhi", msg.getString("desc"));
		assertEquals("0.0", msg.getString("price"));
		WebPagesTest.back(page);
		assertEquals("gamePay", backs.get(0));
		assertTrue(page.isFinishing());

		GameChargeWebViewActivity again = openPayPage(1f, "金币").get();
		click(again, "ib_pay_close");
		// The close button reports a second gamePay back, just as the page's back did.
		assertEquals(Arrays.asList("gamePay", "gamePay"), backs);
		assertTrue(again.isFinishing());
	}

	@Test
	public void alipayGetsTheSignedOrderAndAnswersThePage() throws Exception {
		login();
		GameChargeWebViewActivity page = openPayPage(6f, "宝石").get();
		post(page, payUrl("topay"));
		Order order = server.lastOrder();
		// The order travels in two layers: content is URL-encoded inside a JSON object with a
		// sign, and the whole JSON is URL-encoded again.
		String content = "out_trade_no=\"" + order.orderId + "\"&total_fee=\"" + order.price + "\"";
		String result = URLEncoder.encode(new JSONObject().put("content", URLEncoder.encode(content, "UTF-8"))
				.put("sign", "c2lnbg==").toString(), "UTF-8");
		PayJsCallJava js = js(page);
		js.pay("14", result, order.orderId, "", order.time, 14, "payDone");
		idle();
		// The SDK undoes both layers and appends sign and sign_type to the content before handing
		// it to PayTask.
		assertEquals(content + "&sign=\"c2lnbg==\"&sign_type=\"RSA\"", PayTask.getLastOrderInfo());
		// payDone gets '0' while PayTask reports unpaid, and '1' after setPaid(true).
		assertEquals("javascript:payDone('0')", lastJs(page));

		PayTask.setPaid(true);
		js.pay("14", result, order.orderId, "", order.time, 14, "payDone");
		idle();
		assertEquals("javascript:payDone('1')", lastJs(page));
	}

	@Test
	public void unionPayPluginResultAndControlTradeNumber() throws Exception {
		login();
		ActivityController<GameChargeWebViewActivity> controller = openPayPage(6f, "宝石");
		GameChargeWebViewActivity page = controller.get();
		post(page, payUrl("topay"));
		Order order = server.lastOrder();
		String xml = "<upomp application=\"UpPay.Req\"><merchantOrderId>" + order.orderId + "</merchantOrderId></upomp>";
		PayJsCallJava js = js(page);
		// Channel 6 URL-decodes the XML and hands it to the paymain activity as its xml extra.
		js.pay("6", URLEncoder.encode(xml, "UTF-8"), order.orderId, "", order.time, 6);
		Intent plugin = nextIntent();
		assertEquals(paymain.class.getName(), plugin.getComponent().getClassName());
		assertEquals(xml, plugin.getStringExtra("xml"));
		assertEquals(page.getPackageName(), MyBaseActivity.getRecordedPackageName());

		UPOMP.setPayResult("<upomp application=\"UpPay.Rsp\"><respCode>0000</respCode><respDesc>交易成功</respDesc><merchantOrderId>" + order.orderId + "</merchantOrderId><merchantOrderAmt>600"
				+ "</merchantOrderAmt><merchantOrderTime>" + order.time + "</merchantOrderTime></upomp>");
		// The result is read when the page resumes; the response amount 600 becomes price 6.0, and
		// the callback names pay_type 12.
		controller.pause().resume();
		JSONObject cb = lastCallback();
		assertEquals("12", cb.getString("pay_type"));
		assertEquals("200", cb.getString("code"));
		assertEquals(order.orderId, cb.getString("order_id"));
		assertEquals("6.0", cb.getString("price"));

		// Channel 9 passes the trade number unchanged to UPPayAssistEx.
		js.pay("9", "TN" + order.orderId, order.orderId, order.time, order.time, 9);
		idle();
		assertEquals("TN" + order.orderId, UPPayAssistEx.getLastTn());
	}

	@Test
	public void smsBillingNeedsTheMatchingOperator() throws Exception {
		login();
		GameChargeWebViewActivity page = openPayPage(2f, "体力").get();
		post(page, payUrl("topay"));
		shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
		PayJsCallJava js = js(page);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		String text = "PAY " + server.lastOrder().orderId;
		// Both calls made from the bridge thread answer '0' and send no SMS.
		onBridge(() -> js.sendMessage("10655000", text, "smsDone", "1"));
		assertEquals("javascript:smsDone('0')", lastJs(page));
		onBridge(() -> js.sendMessage("10655000", text, "smsWait", "3", text, "", "a,b"));
		assertEquals("javascript:smsWait('0')", lastJs(page));
		assertNull(sms.getLastSentTextMessageParams());

		// Called on the test thread with status 2, the message is sent; firing its sent intent
		// with RESULT_OK answers '1'.
		js.sendMessage("10655000", text, "smsDone", "2");
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("10655000", sent.getDestinationAddress());
		assertEquals(text, sent.getText());
		sent.getSentIntent().send(page, Activity.RESULT_OK, null);
		idle();
		assertEquals("javascript:smsDone('1')", lastJs(page));

		// The smsWait form shows a progress dialog until the sent intent returns; a generic
		// failure hides it and answers '0'.
		js.sendMessage("10655000", text, "smsWait", "2", text, "", "a,b");
		idle();
		assertTrue(((BaseActivity) page).mProgress.isShowing());
		sms.getLastSentTextMessageParams().getSentIntent().send(page, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		idle();
		assertEquals("javascript:smsWait('0')", lastJs(page));
		assertFalse(((BaseActivity) page).mProgress.isShowing());
	}

	@Test
	public void currencyRechargeFromTheCurrencyCentreAndThePayPage() throws Exception {
		String sid = login();
		// The balance before recharge; after a completed order of 30, the centre must show before
		// + 30.
		int before = server.account(AnzhiUserCenter.getInstance().getUserInfo().getLoginName()).azmoney;
		AnzhiUserCenter.getInstance().viewUserInfo(game);
		startNext(LoadingActivity.class);
		click(awaitNext(UserCenterMainActivity.class), "layout_currency");
		click(startNext(AnzhiCurrencyActivity.class), "anzhi_chongzhi_layout");
		CurrencyChargeWebViewActivity page = startNext(CurrencyChargeWebViewActivity.class);
		// The recharge page posts to torecharge with the same session token as the login.
		assertEquals(sid, post(page, payUrl("torecharge")).getString("sessiontoken"));
		Order order = server.lastOrder();
		server.completeOrder(order.orderId, "30");
		js(page).orderResult("14", order.orderId, "30", "1", "充值成功", order.time);
		assertEquals("200", lastCallback().getString("code"));
		assertEquals(order.orderId, lastCallback().getString("order_id"));

		WebPagesTest.back(page);
		assertTrue(page.isFinishing());
		AnzhiCurrencyActivity back = startNext(AnzhiCurrencyActivity.class);
		WebPagesTest.back(back);
		assertEquals("AnzhiCurrent", backs.get(0));

		AnzhiUserCenter.getInstance().viewUserInfo(game);
		startNext(LoadingActivity.class);
		UserCenterMainActivity shown = awaitNext(UserCenterMainActivity.class);
		waitFor(() -> ((TextView) view(shown, "txt_currency")).getText().toString().contains(String.valueOf(before + 30)));

		GameChargeWebViewActivity pay = openPayPage(6f, "宝石").get();
		// go("3") and goRecharge both close the pay page and start the currency recharge page.
		js(pay).go("3");
		assertTrue(pay.isFinishing());
		startNext(CurrencyChargeWebViewActivity.class);
		GameChargeWebViewActivity pay2 = openPayPage(6f, "宝石").get();
		js(pay2).goRecharge();
		assertTrue(pay2.isFinishing());
		post(startNext(CurrencyChargeWebViewActivity.class), payUrl("torecharge"));
	}

	@Test
	public void payPageShowsTheJsDialogs() throws Exception {
		login();
		GameChargeWebViewActivity page = openPayPage(6f, "宝石").get();
		WebView webView = page.getWebView();
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		String url = payUrl("topay");
		// The receivers do nothing, so each result is read back from its JsResult.
		JsResult alert = new JsResult(r -> { });
		assertTrue(chrome.onJsAlert(webView, url, "余额不足", alert));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足", shadowOf(dialog).getMessage().toString());
		// The alert's neutral button confirms it; the confirm dialog puts pay_dialog_msg before
		// the page's text, and its negative button cancels.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(alert.getResult());

		JsResult confirm = new JsResult(r -> { });
		chrome.onJsConfirm(webView, url, "确认支付？", confirm);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("pay_dialog_msg") + "确认支付？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(confirm.getResult());

		JsPromptResult prompt = new JsPromptResult(r -> { });
		chrome.onJsPrompt(webView, url, "支付密码", "123", prompt);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付密码", text(dialog, "JavaScriptPromptMessage"));
		assertEquals("123", text(dialog, "JavaScriptPromptInput"));
		((EditText) dialog.findViewById(game.getResources().getIdentifier("JavaScriptPromptInput", "id", game.getPackageName()))).setText("654321");
		// The input was edited before the neutral button was pressed, so the prompt returns the
		// edited text rather than the default "123".
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(prompt.getResult());
		assertEquals("654321", prompt.getStringResult());
	}
}
