package com.priravan.usercenter.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.priravan.usercenter.sdk.OpenLoginforQQActivity.QQLoginJsCallJava;
import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.standin.UserCenterStandIn.Account;
import com.priravan.usercenter.standin.UserCenterStandIn.Session;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Open login, feedback, forum, history and record pages; the page's part is played through Android.*. */
@Config(shadows = PostUrlShadowWebView.class)
public class WebPagesTest extends SdkTestBase {
	private static int serial;

	/** Signs in through the QQ page's bridge. */
	static String login(String openId) {
		OpenLoginforQQActivity page = Robolectric.buildActivity(OpenLoginforQQActivity.class).setup().get();
		((QQLoginJsCallJava) bridge(page)).authlogin(server.openLogin("qq", openId).json);
		idle();
		return AnzhiUserCenter.getInstance().getSessionToken();
	}

	private static String login() {
		return login("WebPagesTest" + serial++);
	}

	static Object bridge(BaseWebViewActivity page) {
		return shadowOf(page.getWebView()).getJavascriptInterface("Android");
	}

	/** Checks the page's POST URL; returns the decrypted body. */
	static JSONObject posted(BaseWebViewActivity page, String url) throws Exception {
		PostUrlShadowWebView shadow = Shadow.extract(page.getWebView());
		assertEquals(url, shadow.lastPostUrl);
		return new JSONObject(server.decrypt(new String(shadow.lastPostData, UTF_8))).getJSONObject("body");
	}

	private static String web(String path) {
		return server.url() + path + "?interfaceName=";
	}

	static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private <T extends Activity> T fromFloatMenu(String key, Class<T> screen) {
		AnzhiUserCenter.getInstance().createFloatView(game);
		idle();
		PopupWindow menu = ReflectionHelpers.getField(FloatWindowController.getInstance(), "popupWindow");
		int item = Arrays.asList(LayoutConfig.getInstance().getMenuKeys().split(",")).indexOf(key) + 1;
		menu.getContentView().findViewById(game.getResources().getIdentifier("anzhi_image_0" + item, "id", game.getPackageName())).performClick();
		idle();
		return startNext(screen);
	}

	/** The next screen of the given class, past a registration screen. */
	private static <T extends Activity> T next(Class<T> screen) {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = nextIntent()) != null && found[0].getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, found[0]).setup().get();
	}

	private static void loadPage(WebView webView, String url) {
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		shadowOf(webView).pushEntryToHistory(url);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
	}

	@Test
	public void qqAndWeiboLoginStoreOnlyTheNewAccount() throws Exception {
		UserInfo previous = AnzhiUserCenter.getInstance().getUserInfo();
		previous.setTel("138001");
		previous.setUserToken("old-token");
		AnzhiUserCenter.getInstance().login(game, true);
		startNext(LogoActivity.class);
		LoginActivity login = awaitNext(LoginActivity.class);
		click(login, "btn_qq");
		OpenLoginforQQActivity qq = next(OpenLoginforQQActivity.class);
		assertFalse(posted(qq, server.url() + "/web/api/sdk/1/open-login/qq?appKey=" + APP_KEY).has("msg"));
		QQLoginJsCallJava js = (QQLoginJsCallJava) bridge(qq);
		js.authlogin("{\"sc\":201,\"st\":\"授权失败\"}");
		idle();
		assertTrue(callbacks.isEmpty());
		assertFalse(qq.isFinishing());

		Session session = server.openLogin("qq", "WebPagesTest" + serial++);
		js.authlogin(session.json);
		idle();
		Account account = server.account(AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
		JSONObject cb = lastCallback();
		assertEquals("key_login", cb.getString("callback_key"));
		assertEquals(200, cb.getInt("code"));
		assertEquals(account.loginName, cb.getString("login_name"));
		assertEquals(account.nickname, cb.getString("nick_name"));
		assertEquals(session.sid, cb.getString("sid"));
		assertEquals(account.uid, cb.getString("uid"));
		assertTrue(server.isSessionValid(session.sid));
		assertEquals(session.sid, LocalUserStore.getInstance().getSessionToken());
		UserInfo stored = LocalUserStore.getInstance().getLastUser();
		assertEquals(account.loginName, stored.getLoginName());
		assertTrue(TextUtils.isEmpty(stored.getTel()) && TextUtils.isEmpty(stored.getUserToken()));
		assertTrue(qq.isFinishing() && login.isFinishing());

		callbacks.clear();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((View) ReflectionHelpers.getField(register, "weiboButton")).performClick();
		OpenLoginforWeiboActivity weibo = next(OpenLoginforWeiboActivity.class);
		posted(weibo, server.url() + "/web/api/sdk/1/open-login/weibo?appKey=" + APP_KEY);
		Session weiboSession = server.openLogin("weibo", "WebPagesTest" + serial++);
		((QQLoginJsCallJava) bridge(weibo)).authlogin(weiboSession.json);
		idle();
		assertEquals(weiboSession.sid, lastCallback().getString("sid"));
		assertTrue(register.isFinishing());
	}

	@Test
	public void feedbackFromTheGameAndTheFloatMenu() throws Exception {
		String sid = login();
		AnzhiUserCenter.getInstance().feedback(game);
		FeedbackWebViewActivity page = startNext(FeedbackWebViewActivity.class);
		JSONObject msg = posted(page, web("/web/mweb") + "feedbackSDKIndex&appKey=" + APP_KEY).getJSONObject("msg");
		assertEquals(sid, msg.getString("sessiontoken"));
		assertTrue(msg.has("telphone"));
		WebView webView = page.getWebView();
		loadPage(webView, server.url() + "/web/faq");
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		chrome.onProgressChanged(webView, 40);
		assertEquals(40, page.mProgress.getProgress());
		chrome.onProgressChanged(webView, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, page.mProgress.getVisibility());
		back(page);
		assertEquals("Feedback", backs.get(0));
		assertTrue(page.isFinishing());

		posted(fromFloatMenu("userver", FeedbackWebViewActivity.class), web("/web/mweb") + "feedbackSDKIndex&appKey=" + APP_KEY);
	}

	@Test
	public void forumPostsTheSessionWalksBackAndUploadsAFile() throws Exception {
		String sid = login();
		AnzhiGameBbsActivity bbs = fromFloatMenu("forum", AnzhiGameBbsActivity.class);
		String start = web("/web/api/sdk/1/mweb") + "toBbsUrl&appKey=" + APP_KEY;
		assertEquals(sid, posted(bbs, start).getJSONObject("msg").getString("sessiontoken"));
		WebView webView = bbs.getWebView();
		shadowOf(webView).getWebViewClient().onPageStarted(webView, start, null);
		AnzhiGameBbsActivity.MyWebChromeClient chrome = (AnzhiGameBbsActivity.MyWebChromeClient) shadowOf(webView).getWebChromeClient();
		chrome.onProgressChanged(webView, 60);
		assertEquals(60, bbs.mProgress.getProgress());
		chrome.onProgressChanged(webView, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, bbs.mProgress.getVisibility());

		List<Object> files = new ArrayList<>();
		ValueCallback<Object> upload = files::add;
		chrome.openFileChooser(upload, "image/*");
		idle();
		assertEquals(string("anzhi_SDcard_no_exit"), lastToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn media = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
		chrome.openFileChooser(upload, "image/*");
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(bbs).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		File photo = new File(bbs.cameraImagePath);
		Files.write(photo.toPath(), new byte[] { 1 });
		shadowOf(bbs).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), files.get(0));
		Uri picked = Uri.parse("content://media/7");
		for (String path : new String[] { null, "/sdcard/DCIM/a.PNG", "/sdcard/Download/b.txt" }) { // null: not in the store
			media.path = path;
			chrome.openFileChooser(upload, "image/*");
			idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			shadowOf(bbs).receiveResult(shadowOf(bbs).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		}
		assertEquals(picked, files.get(1));
		assertEquals(picked, files.get(2));
		assertEquals(string("anzhi_upload_image_illegal"), lastToast());
		chrome.openFileChooser(upload, "image/*");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle();
		assertEquals(5, files.size());
		assertNull(files.get(4));
		List<Uri[]> chosen = new ArrayList<>();
		assertTrue(chrome.onShowFileChooser(webView, chosen::add, null)); // how Android 5.0 and later ask
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(bbs).receiveResult(shadowOf(bbs).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		chrome.onShowFileChooser(webView, chosen::add, null);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle();
		assertArrayEquals(new Uri[] { picked }, chosen.get(0));
		assertNull(chosen.get(1));

		loadPage(webView, server.url() + "/bbs/home");
		loadPage(webView, server.url() + "/bbs/thread/1");
		back(bbs);
		assertEquals(server.url() + "/bbs/home", webView.getUrl());
		back(bbs);
		assertEquals("anzhiBbs", backs.get(0));
		assertTrue(bbs.isFinishing());

		AnzhiGameBbsActivity one = Robolectric.buildActivity(AnzhiGameBbsActivity.class).setup().get();
		shadowOf(one.getWebView()).getWebViewClient().onPageStarted(one.getWebView(), start, null);
		shadowOf(one.getWebView()).pushEntryToHistory(server.url() + "/bbs/home");
		back(one);
		assertEquals(2, backs.size());
		assertTrue(one.isFinishing());
	}

	@Test
	public void historyAndRecordPagesPostTheirInterfaceAndShowLoadErrors() throws Exception {
		String sid = login();
		AnzhiUserCenter.getInstance().viewUserInfo(game);
		startNext(LoadingActivity.class);
		UserCenterMainActivity uc = awaitNext(UserCenterMainActivity.class);
		click(uc, "xiaofei_log_layout");
		String pay = web("/paynew/web/mweb");
		ConsumHistoryWebViewActivity consum = startNext(ConsumHistoryWebViewActivity.class);
		assertEquals(sid, posted(consum, pay + "toConsumRecord&appKey=" + APP_KEY).getJSONObject("msg").getString("sessiontoken"));
		click(uc, "layout_currency");
		click(startNext(AnzhiCurrencyActivity.class), "chongzhi_log_layout");
		ChargeHistoryWebViewActivity charge = startNext(ChargeHistoryWebViewActivity.class);
		assertEquals(sid, posted(charge, pay + "toRechargeRecord&appKey=" + APP_KEY).getJSONObject("msg").getString("sessiontoken"));

		Intent record = new Intent(game, OrderRecodeWebViewActivity.class).putExtra("EXTRA_ORDER_ID", "7001");
		OrderRecodeWebViewActivity order = Robolectric.buildActivity(OrderRecodeWebViewActivity.class, record).setup().get();
		assertEquals("7001", posted(order, pay + "queryOrderRecord&appKey=" + APP_KEY).getJSONObject("msg").getString("orderid"));

		WebView webView = charge.getWebView();
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR", pay);
		idle();
		assertEquals(View.GONE, webView.getVisibility());
		View error = view(charge, "errorLay");
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		assertTrue(charge.isFinishing());
	}
}
