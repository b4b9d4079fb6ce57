/*
 * Drives the SDK's login flow end to end against the server object from SdkTestBase. Each test
 * opens screens, types into fields by resource name and clicks. It then checks the JSON callback
 * the game received, the requests the server logged and what LocalUserStore kept.
 * loginWithPassword is the shared entry for tests that need a logged-in account. Tests that log in
 * more than once clear callbacks between steps, so lastCallback and isEmpty refer only to the step
 * under test.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.standin.UserCenterStandIn.Account;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Login, auto-login, remembered accounts, logout, game info and back: the game's first calls. */
public class LoginTest extends SdkTestBase {
	/**
	 * Checks that the login screen is finishing before reading the callback, so a refused login
	 * fails here rather than on a stale or missing callback.
	 */
	private JSONObject loginWithPassword(Account a) throws Exception {
		assertTrue(login(a.loginName, a.password).isFinishing());
		return lastCallback();
	}

	@Test
	public void passwordLoginCallsTheGameBackAndRemembersTheSession() throws Exception {
		Account a = newAccount("player");
		JSONObject cb = loginWithPassword(a);
		assertEquals("key_login", cb.getString("callback_key"));
		assertEquals(200, cb.getInt("code"));
		assertEquals(a.loginName, cb.getString("login_name"));
		assertEquals(a.uid, cb.getString("uid"));
		// The sid handed to the game must be live on the server and identical to the token
		// LocalUserStore keeps for later auto-login.
		assertTrue(server.isSessionValid(cb.getString("sid")));
		assertEquals(cb.getString("sid"), LocalUserStore.getInstance().getSessionToken());
		assertEquals(a.loginName, LocalUserStore.getInstance().getLastUser().getLoginName());
		// Login is followed by a getserverid request whose answer is kept as a non-empty server
		// id.
		assertFalse(server.requests("getserverid").isEmpty());
		assertTrue(LocalUserStore.getInstance().getServerId().length() > 0);
	}

	@Test
	public void badInputIsRefusedBeforeOrByTheServer() {
		Account a = newAccount("player");
		LoginActivity login = openLoginScreen();
		// Counts login requests beforehand, so the two local refusals below can be shown never to
		// reach the server.
		int sent = server.requests("login").size();
		type(login, "edit_user", "");
		type(login, "edit_pwd", "");
		click(login, "btn_login");
		assertEquals(string("user_pwd_null"), lastToast());
		// A five-character password is refused on the device with user_pwd_error1, before any
		// request is sent.
		type(login, "edit_user", a.loginName);
		type(login, "edit_pwd", "12345");
		click(login, "btn_login");
		assertEquals(string("user_pwd_error1"), lastToast());
		assertEquals(sent, server.requests("login").size());

		// A well-formed but wrong password does go to the server; the screen stays open and the
		// game gets no callback.
		type(login, "edit_pwd", "wrongpass");
		click(login, "btn_login");
		waitFor(() -> "用户名或密码错误".equals(lastToast()));
		assertTrue(callbacks.isEmpty());
		assertFalse(login.isFinishing());
	}

	@Test
	public void autoLoginUsesTheStoredSessionUntilTheServerEndsIt() throws Exception {
		String sid = loginWithPassword(newAccount("player")).getString("sid");
		// Clearing first makes the next callback the one from auto-login, not the password login
		// above.
		callbacks.clear();
		AnzhiUserCenter.getInstance().login(game, true);
		startNext(LogoActivity.class);
		waitFor(() -> !callbacks.isEmpty());
		assertEquals(200, lastCallback().getInt("code"));
		assertEquals(sid, lastCallback().getString("sid"));
		// Auto-login with the stored sid succeeds with that same sid and starts no further screen.
		assertNull(nextIntent());

		// Once the server has ended the session, opening the login screen gives no callback, so
		// the stale stored sid is not enough to log in.
		server.endSession(sid);
		callbacks.clear();
		openLoginScreen();
		assertTrue(callbacks.isEmpty());
	}

	@Test
	public void rememberedAccountsFillTheLoginScreen() throws Exception {
		Account first = newAccount("player");
		Account second = newAccount("player");
		loginWithPassword(first);
		AnzhiUserCenter.getInstance().logout(game);
		idle();
		callbacks.clear();
		loginWithPassword(second);
		AnzhiUserCenter.getInstance().logout(game);
		idle();
		callbacks.clear();
		LoginActivity login = openLoginScreen();
		// The account that logged in last (second) fills the user field, and the password field
		// gets an 8-character piece of that account's usertoken instead of the password.
		waitFor(() -> second.loginName.equals(((EditText) view(login, "edit_user")).getText().toString()));
		String fragment = ((EditText) view(login, "edit_pwd")).getText().toString();
		assertEquals(8, fragment.length());
		assertTrue(server.account(second.loginName).usertoken.contains(fragment));
		click(login, "btn_login");
		waitFor(() -> !callbacks.isEmpty());
		assertEquals(200, lastCallback().getInt("code"));
		AnzhiUserCenter.getInstance().logout(game);
		idle();

		LoginActivity again = openLoginScreen();
		waitFor(() -> second.loginName.equals(((EditText) view(again, "edit_user")).getText().toString()));
		click(again, "btn_select_user");
		// userListView is a private field of LoginActivity, so it is read by reflection.
		ListView list = ReflectionHelpers.getField(again, "userListView");
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 holds second, the most recent account, so row 1 is first; clicking it puts first's
		// name in the user field.
		View firstRow = list.getAdapter().getView(1, null, list);
		list.performItemClick(firstRow, 1, 1);
		assertEquals(first.loginName, ((EditText) view(again, "edit_user")).getText().toString());
		// Deleting row 0 removes second from LocalUserStore, which leaves only first.
		again.findViewByName(list.getAdapter().getView(0, null, list), "ib_account_delete").performClick();
		waitFor(() -> LocalUserStore.getInstance().getUserList().size() == 1);
		assertEquals(first.loginName, LocalUserStore.getInstance().getUserList().get(0).getLoginName());
	}

	@Test
	public void logoutEndsTheSessionAndTellsTheGame() throws Exception {
		String sid = loginWithPassword(newAccount("player")).getString("sid");
		AnzhiUserCenter.getInstance().logout(game);
		idle();
		assertEquals("key_logout", lastCallback().getString("callback_key"));
		// Logout clears the stored token at once, but the server's session ends later, hence
		// waitFor.
		assertEquals("", LocalUserStore.getInstance().getSessionToken());
		waitFor(() -> !server.isSessionValid(sid));
	}

	@Test
	public void gameOverClearsTheLogin() throws Exception {
		loginWithPassword(newAccount("player"));
		// islogin is a static flag on AnzhiUserCenter; gameOver resets it together with the
		// session token and the uid.
		assertTrue(AnzhiUserCenter.islogin);
		AnzhiUserCenter.getInstance().gameOver(game);
		assertFalse(AnzhiUserCenter.islogin);
		assertEquals("", AnzhiUserCenter.getInstance().getSessionToken());
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getUid());
	}

	@Test
	public void gameInfoReachesTheServerWithTheLoggedInUid() throws Exception {
		Account a = newAccount("player");
		loginWithPassword(a);
		UserGameInfo info = new UserGameInfo();
		info.setAppName("测试游戏");
		info.setGameArea("一区");
		info.setUserRole("剑士");
		info.setNickName("小明");
		info.setGameLevel("12");
		info.setMemo("memo");
		AnzhiUserCenter.getInstance().submitGameInfo(game, info);
		waitFor(() -> !server.requests("uploadgameinfo").isEmpty());
		// The uploaded bean carries the logged-in account's uid, although UserGameInfo was never
		// given one.
		JSONObject bean = server.requests("uploadgameinfo").get(0).getJSONObject("body")
				.getJSONObject("uploadGameBean");
		assertEquals(a.uid, bean.getString("uid"));
		assertEquals("剑士", bean.getString("userRole"));
	}

	@Test
	public void backOnTheLoginScreenTellsTheGame() {
		LoginActivity login = openLoginScreen();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back notice names the login screen as "Login".
		assertEquals("Login", backs.get(0));
		assertTrue(login.isFinishing());
	}
}
