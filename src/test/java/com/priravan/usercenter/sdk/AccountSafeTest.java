/*
 * Robolectric tests that drive the account-security screens the way a player does. Each test makes
 * a fresh account on the test server, logs in, opens the user centre and follows one flow by
 * clicking and typing. It then checks both the screens and the account fields held by the server.
 * Codes sent to a phone or mailbox are read back from the server through getCode. Screens that the
 * currency centre starts for a result have that result handed back by hand.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.priravan.usercenter.standin.UserCenterStandIn.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Account security, password change, the currency centre and the logout row, from the user centre. */
public class AccountSafeTest extends SdkTestBase {
	/**
	 * Shared by the tests of this class so that generated phone numbers and mail addresses differ;
	 * within a test that never increments it, each read gives the same value.
	 */
	private static int serial;

	private UserCenterMainActivity userCentre(Account a) {
		// The user centre counts as ready only once it shows this account's login name, so later
		// clicks act on loaded data.
		login(a.loginName, a.password);
		AnzhiUserCenter.getInstance().viewUserInfo(game);
		startNext(LoadingActivity.class);
		UserCenterMainActivity uc = awaitNext(UserCenterMainActivity.class);
		waitFor(() -> a.loginName.equals(text(uc, "txt_loginname")));
		return uc;
	}

	/** The account-safety screen, kept with its controller so that it can come back to the front. */
	private ActivityController<AccountSafeActivity> accountSafe(Account a) {
		// The bind row only fires an intent, so the screen is built from it with its own
		// controller; tests later pause and resume it to see the refreshed fields.
		click(userCentre(a), "layout_bind");
		Intent intent = nextIntent();
		assertEquals(AccountSafeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AccountSafeActivity.class, intent).setup();
	}

	/** Asks for a code as the player does and reads it as the player reads the SMS or mail. */
	private static String getCode(Activity screen, String button, String target) {
		// Remembering the previous code keeps a stale one from being taken as new. The wait also
		// needs the button to be disabled, and its label must then contain the 60-second
		// countdown.
		String before = server.lastCode(target);
		click(screen, button);
		waitFor(() -> server.lastCode(target) != null && !server.lastCode(target).equals(before)
				&& !view(screen, button).isEnabled());
		assertTrue(((Button) view(screen, button)).getText().toString().contains("60"));
		return server.lastCode(target);
	}

	/** Types as the player does after tapping the field: the focused field drives the submit button. */
	private static void enter(Activity activity, String name, String text) {
		shadowOf(activity).setCurrentFocus(view(activity, name));
		type(activity, name, text);
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	@Test
	public void passwordChangeLogsOutAndTheNewPasswordWorks() throws Exception {
		Account a = newAccount("safety");
		click(userCentre(a), "layout_modifyPwd");
		ModifyPwdActivity modify = startNext(ModifyPwdActivity.class);
		type(modify, "oldPwd_et", "secret12");
		type(modify, "newPwd_et", "newpass99");
		enter(modify, "confirmPwd_et", "newpass99");
		click(modify, "submit");
		// A password change ends the session, so the test waits for the key_logout callback before
		// checking the account, the toast and the now-empty session token.
		waitFor(() -> callbacks.stream().anyMatch(c -> c.contains("key_logout")));
		assertEquals("newpass99", a.password);
		assertEquals("密码修改成功", lastToast());
		assertEquals("", AnzhiUserCenter.getInstance().getSessionToken());
		// Cleared so that lastCallback gives the login result rather than the logout.
		callbacks.clear();
		login(a.loginName, "newpass99");
		assertEquals(200, lastCallback().getInt("code"));
	}

	@Test
	public void passwordChangeErrorsAreToasted() {
		Account a = newAccount("safety");
		click(userCentre(a), "layout_modifyPwd");
		ModifyPwdActivity modify = startNext(ModifyPwdActivity.class);
		assertFalse(view(modify, "submit").isEnabled());
		int sent = server.requests("alterpwd").size();
		type(modify, "oldPwd_et", "secret12");
		type(modify, "newPwd_et", "newpass99");
		// A mismatched confirmation still enables submit but is refused with a toast.
		enter(modify, "confirmPwd_et", "newpass98");
		assertTrue(view(modify, "submit").isEnabled());
		click(modify, "submit");
		assertEquals(string("user_pwd_no_same"), lastToast());
		// A five-character new password is refused too; the unchanged alterpwd count shows that
		// neither case reached the server.
		type(modify, "newPwd_et", "new12");
		click(modify, "submit");
		assertEquals(string("user_pwd_error1"), lastToast());
		assertEquals(sent, server.requests("alterpwd").size());

		type(modify, "oldPwd_et", "wrongold1");
		type(modify, "newPwd_et", "newpass99");
		enter(modify, "confirmPwd_et", "newpass99");
		click(modify, "submit");
		// A wrong old password is refused by the server: the account keeps its password and the
		// session stays valid.
		waitForToast("原密码错误");
		assertEquals("secret12", a.password);
		assertTrue(server.isSessionValid(AnzhiUserCenter.getInstance().getSessionToken()));
	}

	@Test
	public void bindPhoneWithItsCode() {
		Account a = newAccount("safety");
		ActivityController<AccountSafeActivity> safe = accountSafe(a);
		assertEquals(string("bind_txt"), text(safe.get(), "bindtel_button"));
		click(safe.get(), "bindtel_button");
		BindTelActivity bind = startNext(BindTelActivity.class);
		// This number is refused with a toast before any code is requested.
		type(bind, "tel_et", "2391234567");
		click(bind, "getcode_b");
		assertEquals(string("user_tel_error"), lastToast());

		type(bind, "tel_et", "13912345678");
		String code = getCode(bind, "getcode_b", "13912345678");
		// Types a code that surely differs from the real one: 111111 if the real one is 000000,
		// otherwise 000000.
		type(bind, "code_et", code.equals("000000") ? "111111" : "000000");
		click(bind, "bind_tv");
		waitForToast("验证码错误或已失效");
		type(bind, "code_et", code);
		click(bind, "bind_tv");
		waitFor(bind::isFinishing);
		assertEquals("13912345678", a.tel);
		// Pause and resume make the safety screen show the new binding, with only the first three
		// and last three digits visible.
		safe.pause().resume();
		assertEquals("139*****678", text(safe.get(), "tel_et"));
		assertEquals(string("unbind_txt"), text(safe.get(), "bindtel_button"));
	}

	@Test
	public void unbindPhoneWithACodeSentToIt() {
		Account a = newAccount("safety");
		// The phone is bound on the server before any screen loads.
		a.tel = "13700000001";
		ActivityController<AccountSafeActivity> safe = accountSafe(a);
		click(safe.get(), "bindtel_button");
		UnbindTelActivity unbind = startNext(UnbindTelActivity.class);
		assertEquals("137*****001", text(unbind, "tel_et"));
		type(unbind, "code_et", getCode(unbind, "getcode_b", "13700000001"));
		click(unbind, "bind_tv");
		waitFor(unbind::isFinishing);
		assertEquals("", a.tel);
		safe.pause().resume();
		assertEquals(string("bind_txt"), text(safe.get(), "bindtel_button"));
	}

	@Test
	public void aPhoneThatIsTheLoginNameCannotBeUnbound() {
		// The login name is 1360000 plus a number from 1000 up, e.g. 13600001000 when serial is 0,
		// so it has the form of a phone number and can be the bound tel.
		Account a = server.addAccount("1360000" + (1000 + serial++), "secret12");
		a.tel = a.loginName;
		ActivityController<AccountSafeActivity> safe = accountSafe(a);
		// When the bound phone is the login name, the button is disabled, yet a click is still
		// expected to toast the reason and start no screen.
		assertFalse(view(safe.get(), "bindtel_button").isEnabled());
		click(safe.get(), "bindtel_button");
		assertEquals(string("cannot_unbind_msg"), lastToast());
		assertNull(nextIntent());
	}

	@Test
	public void bindEmailWithItsCode() {
		Account a = newAccount("safety");
		ActivityController<AccountSafeActivity> safe = accountSafe(a);
		click(safe.get(), "bind_email_button");
		BindEmailActivity bind = startNext(BindEmailActivity.class);
		type(bind, "email_et", "player@");
		click(bind, "getcode_b");
		assertEquals(string("user_email_error"), lastToast());
		// serial does not change in this test, so the same address is built at every use below.
		type(bind, "email_et", "player" + serial + "@example.com");
		type(bind, "code_et", getCode(bind, "getcode_b", "player" + serial + "@example.com"));
		click(bind, "bind_tv");
		waitFor(bind::isFinishing);
		assertEquals("player" + serial + "@example.com", a.email);
		safe.pause().resume();
		// Only the first three characters of the local part stay readable.
		assertEquals("pla****@example.com", text(safe.get(), "emailet_et"));
	}

	@Test
	public void unbindEmailWithACodeSentToIt() {
		Account a = newAccount("safety");
		a.email = "bound" + serial + "@example.com";
		ActivityController<AccountSafeActivity> safe = accountSafe(a);
		click(safe.get(), "bind_email_button");
		UnbindEmailActivity unbind = startNext(UnbindEmailActivity.class);
		type(unbind, "code_et", getCode(unbind, "getcode_b", a.email));
		click(unbind, "bind_tv");
		waitFor(unbind::isFinishing);
		assertEquals("", a.email);
		safe.pause().resume();
		assertEquals(string("bind_txt"), text(safe.get(), "bind_email_button"));
	}

	private AnzhiCurrencyActivity currencyCentre(Account a, String label) {
		click(userCentre(a), "layout_currency");
		AnzhiCurrencyActivity currency = startNext(AnzhiCurrencyActivity.class);
		// The pay-password label reading the given resource shows that the account state has
		// loaded.
		waitFor(() -> string(label).equals(text(currency, "iv_switch")));
		return currency;
	}

	/** Opens the pay-password screen that the currency centre starts for a result. */
	private static <T extends Activity> T payPasswordScreen(AnzhiCurrencyActivity currency, Class<T> type) {
		click(currency, "setting_charge_pwd_layout");
		// Other activities the centre starts are skipped until the one with request code 100.
		ShadowActivity.IntentForResult r;
		do {
			r = shadowOf(currency).getNextStartedActivityForResult();
		} while (r.requestCode != 100);
		assertEquals(type.getName(), r.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, r.intent).setup().get();
	}

	private static void handBack(AnzhiCurrencyActivity currency, Activity screen) {
		// receiveResult finds the request code by matching this intent, which names the same
		// screen class the centre started, and then delivers the screen's result code and data to
		// the centre.
		waitFor(screen::isFinishing);
		shadowOf(currency).receiveResult(new Intent(currency, screen.getClass()), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	@Test
	public void setPayPasswordFromTheCurrencyCentre() {
		Account a = newAccount("safety");
		// The tel is 13500000 plus a number from 100 up, e.g. 13500000100 when serial is 0.
		a.tel = "13500000" + (100 + serial);
		AnzhiCurrencyActivity currency = currencyCentre(a, "no_has_setted");
		PwdSettingActivity set = payPasswordScreen(currency, PwdSettingActivity.class);
		assertEquals(a.tel, text(set, "tel_et"));
		String code = getCode(set, "getcode_tv", a.tel);
		type(set, "code_edittext", code);
		type(set, "pwd_first", "paypass1");
		type(set, "pwd_yuan", "paypass2");
		click(set, "submit");
		// Mismatched passwords toast and clear the first field, so both are typed again.
		assertEquals(string("user_pwd_no_same"), lastToast());
		assertEquals("", text(set, "pwd_first"));
		type(set, "pwd_first", "paypass1");
		type(set, "pwd_yuan", "paypass1");
		click(set, "submit");
		handBack(currency, set);
		assertEquals("paypass1", a.payPassword);
		assertEquals(string("has_setted"), text(currency, "iv_switch"));
	}

	@Test
	public void clearPayPasswordFromTheCurrencyCentre() {
		Account a = newAccount("safety");
		a.tel = "13500001" + (100 + serial);
		a.payPassword = "paypass1";
		AnzhiCurrencyActivity currency = currencyCentre(a, "has_setted");
		PwdSettingClearActivity clear = payPasswordScreen(currency, PwdSettingClearActivity.class);
		String code = getCode(clear, "getcode_tv", a.tel);
		// A five-digit code is refused with a toast.
		type(clear, "code_edittext", "12345");
		click(clear, "submit");
		assertEquals(string("user_auth_code_txt"), lastToast());
		type(clear, "code_edittext", code);
		click(clear, "submit");
		handBack(currency, clear);
		// Clearing leaves no pay password at all: null, not empty.
		assertNull(a.payPassword);
		assertEquals(string("no_has_setted"), text(currency, "iv_switch"));
	}

	@Test
	public void logoutRowLogsOutAfterConfirmation() throws Exception {
		Account a = newAccount("safety");
		UserCenterMainActivity uc = userCentre(a);
		String sid = AnzhiUserCenter.getInstance().getSessionToken();
		click(uc, "layout_logout");
		// Logout is confirmed with the dialog's neutral button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(uc.isFinishing());
		assertEquals("key_logout", lastCallback().getString("callback_key"));
		// The server learns of the logout asynchronously, so the old session id is polled until it
		// turns invalid.
		waitFor(() -> !server.isSessionValid(sid));
	}
}
