/*
 * Drives the SDK's registration and password-recovery screens end to end against the shared server
 * from SdkTestBase, creating each activity from the intent the previous one started. A test either
 * opens a fresh login screen or first logs an account in and out so the device remembers it. It
 * then clicks through views found by resource name and checks toasts, the server's recorded
 * requests and accounts, the local user store and the JSON handed to the game's callback. Because
 * the SDK finishes its work asynchronously, every check that depends on a server reply sits behind
 * waitFor.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.standin.UserCenterStandIn.Account;

import org.json.JSONObject;
import org.junit.Test;

/** Quick and phone registration, password recovery and the device's account list. */
public class RegisterTest extends SdkTestBase {
	/**
	 * Shared across tests, so each call of newPhone or each generated name gives a new value on
	 * the same server.
	 */
	private static int serial;

	private static String newPhone() {
		// Seven fixed digits plus a four-digit counter give an 11-digit number: the first call
		// returns "13744001000", the next "13744001001".
		return "1374400" + (1000 + serial++);
	}

	/** Logs in and out once, so the device remembers the account; then the login screen again. */
	private LoginActivity rememberAndReopen(Account a) {
		login(a.loginName, a.password);
		AnzhiUserCenter.getInstance().logout(game);
		idle();
		// Cleared so that a later wait on a non-empty callbacks list sees only the callbacks
		// caused by what the test does next, not by this login.
		callbacks.clear();
		LoginActivity again = openLoginScreen();
		// The remembered name is filled in only after the screen's asynchronous load, so the test
		// waits for it rather than reading it at once.
		waitFor(() -> a.loginName.equals(text(again, "edit_user")));
		return again;
	}

	/** The find-password screen, once its own load of the device's accounts has come back. */
	private static FindPwdActivity openFindPwd(LoginActivity login) {
		click(login, "reg_textview");
		FindPwdActivity find = startNext(FindPwdActivity.class);
		ListView list = (ListView) view(find, "lv_accounts");
		// The list loads in the background; it is done either when rows appear or, on a device
		// with no accounts, when the no-account view shows.
		waitFor(() -> list.getAdapter().getCount() > 0 || view(find, "tv_no_account").getVisibility() == View.VISIBLE);
		return find;
	}

	@Test
	public void quickRegistrationLogsTheNewAccountIn() throws Exception {
		Account old = newAccount("regacct");
		old.nickname = "老玩家";
		LoginActivity login = rememberAndReopen(old);
		click(login, "btn_register");
		RegisterActivity reg = startNext(RegisterActivity.class);
		// The screen generates a name asynchronously; reading it before it arrives would give an
		// empty string.
		waitFor(() -> text(reg, "nameid").length() > 0);
		String name = text(reg, "nameid");
		// The generated password must be exactly six characters long.
		assertEquals(6, text(reg, "pwdid").length());
		click(reg, "normal_button1");
		waitFor(() -> !callbacks.isEmpty());

		JSONObject cb = lastCallback();
		assertEquals("key_login", cb.getString("callback_key"));
		assertEquals(200, cb.getInt("code"));
		assertEquals(name, cb.getString("login_name"));
		assertEquals(server.account(name).uid, cb.getString("uid"));
		// The new account's nickname is its login name, not the nickname of the remembered
		// account.
		assertEquals(name, cb.getString("nick_name"));
		assertTrue(server.isSessionValid(cb.getString("sid")));
		assertTrue(reg.isFinishing());
		// Both the registration screen and the login screen close once the registration logs the
		// new account in.
		assertTrue(login.isFinishing());
		assertEquals(name, LocalUserStore.getInstance().getLastUser().getLoginName());
		assertEquals(string("anzhi_normal_reg_tip2"), lastToast());
	}

	@Test
	public void quickRegistrationRefusesBadInputAndATakenName() {
		Account taken = newAccount("regacct");
		openLoginScreen();
		RegisterActivity reg = startNext(RegisterActivity.class); // opened by itself: no account stored
		waitFor(() -> text(reg, "nameid").length() > 0);
		// Counts the register requests made so far; the three refusals below must leave this count
		// unchanged, which shows they never reach the server.
		int sent = server.requests("register").size();

		type(reg, "nameid", "12345678");
		click(reg, "normal_button1");
		assertEquals(string("user_name_error4"), lastToast());
		type(reg, "nameid", "regname" + serial++);
		type(reg, "pwdid", "12345");
		click(reg, "normal_button1");
		assertEquals(string("user_pwd_error1"), lastToast());
		// A too-short password also moves focus to the password field.
		assertTrue(view(reg, "pwdid").isFocused());
		type(reg, "pwdid", "secret12");
		((CheckBox) view(reg, "normal_check_box")).setChecked(false);
		click(reg, "normal_button1");
		assertEquals(string("user_anzhi_protocol_msg"), lastToast());
		assertEquals(sent, server.requests("register").size());

		((CheckBox) view(reg, "normal_check_box")).setChecked(true);
		type(reg, "nameid", taken.loginName);
		click(reg, "normal_button1");
		// The server's refusal of a taken name arrives as a toast only after the request returns.
		waitFor(() -> "用户名已存在".equals(lastToast()));
		assertTrue(callbacks.isEmpty());
		assertFalse(reg.isFinishing());
		// After the failed request both register buttons accept clicks again, so the player can
		// retry.
		assertTrue(view(reg, "normal_button1").isClickable());
		assertTrue(view(reg, "tel_button1").isClickable());
	}

	@Test
	public void phoneRegistrationWithTheSentCode() throws Exception {
		openLoginScreen();
		RegisterActivity reg = startNext(RegisterActivity.class);
		click(reg, "tel_reg");
		String phone = newPhone();
		type(reg, "nameid_tel", phone);
		click(reg, "getcode_tv");
		// Waits until the server has issued a code and the button is disabled for its countdown,
		// which starts at 60.
		waitFor(() -> server.lastCode(phone) != null && !view(reg, "getcode_tv").isEnabled());
		assertEquals(string("get_authcode_waiting_txt", 60), text(reg, "getcode_tv"));
		String code = server.lastCode(phone);

		// Types a code that always differs from the sent one: "222222" if the server sent
		// "111111", otherwise "111111".
		type(reg, "code_edittext", code.equals("111111") ? "222222" : "111111");
		type(reg, "pwdid_tel", "secret12");
		click(reg, "tel_button1");
		waitFor(() -> "验证码错误或已失效".equals(lastToast()));
		// A rejected code sends nothing to the game.
		assertTrue(callbacks.isEmpty());

		type(reg, "code_edittext", code);
		click(reg, "tel_button1");
		waitFor(() -> !callbacks.isEmpty());
		JSONObject cb = lastCallback();
		assertEquals(200, cb.getInt("code"));
		assertEquals(phone, cb.getString("login_name"));
		assertEquals(server.account(phone).uid, cb.getString("uid"));
		// The singleton's user info now carries the phone as the login name.
		assertEquals(phone, AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
		assertTrue(reg.isFinishing());
	}

	/** Resets the password on the code step the find-password screen shows, and checks the result. */
	private void resetWithCode(LoginActivity login, FindPwdActivity find, Account a, String sentTo) throws Exception {
		// The code step begins by sending a code to sentTo; the button stays disabled while its
		// countdown runs.
		waitFor(() -> server.lastCode(sentTo) != null && !view(find, "bt_getCode").isEnabled());
		String code = server.lastCode(sentTo);
		type(find, "et_validate", code.equals("111111") ? "222222" : "111111");
		click(find, "bt_nextStep");
		waitFor(() -> "验证码错误".equals(lastToast()));
		// A wrong code must not start the reset screen.
		assertNull(nextIntent());

		type(find, "et_validate", code);
		click(find, "bt_nextStep");
		ResetPwdActivity reset = awaitNext(ResetPwdActivity.class);
		type(reset, "newPwd_et", "newpass99");
		type(reset, "confirmPwd_et", "newpass99");
		click(reset, "submit");
		waitFor(() -> reset.isFinishing());
		assertEquals("newpass99", server.account(a.loginName).password);
		// The login screen underneath drops the old remembered password.
		assertEquals("", text(login, "edit_pwd"));
		// The first stored account's token becomes empty once the reset has been recorded locally.
		waitFor(() -> LocalUserStore.getInstance().getUserList().get(0).getUserToken().isEmpty());

		// A fresh login screen shows the name without a password, and logging in with the new
		// password must succeed.
		LoginActivity fresh = startNext(LoginActivity.class);
		waitFor(() -> a.loginName.equals(text(fresh, "edit_user")));
		assertEquals("", text(fresh, "edit_pwd"));
		type(fresh, "edit_pwd", "newpass99");
		click(fresh, "btn_login");
		waitFor(() -> !callbacks.isEmpty());
		assertEquals(200, lastCallback().getInt("code"));
	}

	@Test
	public void findPasswordOfABoundAccountByTheCodeSentToItsPhone() throws Exception {
		Account a = newAccount("regacct");
		a.tel = newPhone();
		LoginActivity login = rememberAndReopen(a);
		// The remembered password "secret12" is filled in, hence eight characters.
		assertEquals(8, text(login, "edit_pwd").length());
		FindPwdActivity find = openFindPwd(login);
		type(find, "et_accout", "regnobody");
		click(find, "bt_next_stop");
		// An account the server does not know is refused with a toast.
		waitFor(() -> "账号不存在".equals(lastToast()));
		type(find, "et_accout", a.loginName);
		click(find, "bt_next_stop");
		waitFor(() -> view(find, "tv_validate_sc_desc").isShown());
		// The bound phone is masked to its first three and last four digits, so "13744001000"
		// becomes "137****1000".
		String masked = a.tel.substring(0, 3) + "****" + a.tel.substring(7);
		assertEquals(string("anzhi_reset_pwd_validate_sc_tel", a.loginName, masked), text(find, "tv_validate_sc_desc"));
		resetWithCode(login, find, a, a.tel);
	}

	@Test
	public void findPasswordOfAnUnboundAccountByPhone() throws Exception {
		Account a = newAccount("regacct");
		Account other = newAccount("regacct");
		other.tel = newPhone();
		LoginActivity login = rememberAndReopen(a);
		FindPwdActivity find = openFindPwd(login);
		type(find, "et_accout", a.loginName);
		click(find, "bt_next_stop");
		waitFor(() -> view(find, "et_telNumber").isShown());
		// An account without a phone leads to a phone-entry step instead of a code.
		assertEquals(string("anzhi_not_bind_prompt", a.loginName), text(find, "tv_validate_fail_desc"));

		type(find, "et_telNumber", other.tel);
		click(find, "bt_nextStep2");
		// A phone already bound to another account leads to the failure screen, while the find
		// screen stays usable.
		FindAccountFailActivity fail = awaitNext(FindAccountFailActivity.class);
		assertEquals(string("anzhi_findAccount_fail", a.loginName), text(fail, "tv_account_find_fail"));

		String phone = newPhone();
		type(find, "et_telNumber", phone);
		click(find, "bt_nextStep2");
		waitFor(() -> view(find, "tv_validate_sc_desc").isShown());
		// A phone bound to no account is shown unmasked on the code step.
		assertEquals(string("anzhi_reset_pwd_validate_sc", a.loginName, phone), text(find, "tv_validate_sc_desc"));
		resetWithCode(login, find, a, phone);
	}

	@Test
	public void findAccountListsTheDevicesAccountsAndFillsTheLoginScreen() {
		Account a = newAccount("regacct");
		Account elsewhere = newAccount("regacct");
		LoginActivity login = rememberAndReopen(a);
		FindPwdActivity find = openFindPwd(login);
		// This id switches the find screen to the list of accounts stored on the device.
		click(find, "tel_reg");
		ListView list = (ListView) view(find, "lv_accounts");
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The account that never logged in on this device must not be listed; row ends at the
			// index of the logged-in account.
			assertNotEquals(elsewhere.loginName, list.getAdapter().getItem(i));
			row = a.loginName.equals(list.getAdapter().getItem(i)) ? i : row;
		}
		assertTrue(row >= 0);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(find.isFinishing());
		// The result is delivered to the login screen by hand, with request code 5, as Android
		// would do after the find screen finishes.
		login.onActivityResult(5, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		assertEquals(a.loginName, text(login, "edit_user"));
		// Choosing an account fills in only the name.
		assertEquals("", text(login, "edit_pwd"));
	}
}
