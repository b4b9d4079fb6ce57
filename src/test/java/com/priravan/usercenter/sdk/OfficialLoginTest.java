/*
 * Checks official login, where the game's own account system signs players in and the SDK binds
 * each game account to a user-centre account. The nested Game plays the game's side: it records
 * every call and answers login through the server object. It is installed before each test and
 * removed after it. Tests reach the official screen through login(), LogoActivity and
 * LoginActivity, with open draining started intents until the wanted screen shows. An unbound game
 * user lands on BindanzhiAccountAcivity, and bind completes that step and returns the result the
 * game got.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priravan.usercenter.sdk.inter.OfficialLoginCallback;
import com.priravan.usercenter.standin.UserCenterStandIn.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Official login: the game's own accounts, and binding them to user-centre accounts. */
public class OfficialLoginTest extends SdkTestBase {
	/**
	 * Static so the names from unique stay distinct across tests in the run; the first call gives
	 * gamer100, the next offbound101.
	 */
	private static int serial;
	private final Game officialGame = new Game();

	/** The game's part: its own account server answers as the stand-in's officialLogin makes it. */
	private static class Game implements OfficialLoginCallback {
		/**
		 * Set by the test before login(); issexistofficeaccount reports it back to the SDK.
		 */
		volatile boolean ownAccount;
		/**
		 * Thread-safe lists, because the test polls them in waitFor while the SDK's calls add to
		 * them.
		 */
		final List<String> logins = new CopyOnWriteArrayList<>(), results = new CopyOnWriteArrayList<>();
		final AtomicInteger cplogins = new AtomicInteger();

		public boolean issexistofficeaccount() {
			return ownAccount;
		}

		public void cplogin() {
			cplogins.incrementAndGet();
		}

		/**
		 * Each call is logged as account|appKey, which a test compares with gameUser + "|" +
		 * APP_KEY.
		 */
		public String login(String account, String password, String deviceId, String appKey) {
			logins.add(account + "|" + appKey);
			// "garbled": a reply whose msg isn't encrypted with the app's secret
			return "garbled".equals(account) ? "{\"sc\":\"200\",\"msg\":\"plain\"}" : server.officialLogin(account);
		}

		public void onOfficialLoginResult(String result) {
			results.add(result);
		}
	}

	/** A game's own official login screen. */
	public static class GameLoginActivity extends Activity {
	}

	@Before
	public void turnOnOfficialLogin() {
		// Official login is switched on in cpInfo for each test;
		// newloginStartsTheOfficialLoginWhenTheFlagIsOn turns it off partway.
		cpInfo.setOpenOfficialLogin(true);
		AnzhiUserCenter.getInstance().setOfficialCallback(officialGame);
	}

	@After
	public void forgetTheOfficialGame() {
		// Both are AnzhiUserCenter settings that would otherwise carry into the next test.
		AnzhiUserCenter.getInstance().setOfficialLoginActivity(null);
		AnzhiUserCenter.getInstance().setOfficialCallback(null);
	}

	private static String unique(String prefix) {
		return prefix + (100 + serial++);
	}

	/** Waits for the SDK to start a screen of this class, passing over others (registration, with no stored account). */
	private static <T extends Activity> T open(Class<T> expected) {
		// A one-element array lets the lambda hand out the match; intents that don't match are
		// consumed and dropped while searching.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// The assignment inside the return is never null at that point, so storing the match
			// also ends the wait.
			for (Intent i = nextIntent(); i != null; i = nextIntent())
				if (i.getComponent().getClassName().equals(expected.getName()))
					return (found[0] = i) != null;
			return false;
		});
		return Robolectric.buildActivity(expected, found[0]).setup().get();
	}

	/** login() to the login screen, then its official button. */
	private UcenterOfficialLoginActivity officialScreen() {
		AnzhiUserCenter.getInstance().login(game, true);
		startNext(LogoActivity.class);
		LoginActivity login = open(LoginActivity.class);
		// The official button is visible because official login is on in cpInfo.
		assertEquals(View.VISIBLE, view(login, "official").getVisibility());
		click(login, "official");
		return open(UcenterOfficialLoginActivity.class);
	}

	private BindanzhiAccountAcivity loginUnbound(String gameUser) {
		UcenterOfficialLoginActivity screen = officialScreen();
		type(screen, "edit_user", gameUser);
		type(screen, "edit_pwd", "gamepass");
		click(screen, "btn_login");
		return open(BindanzhiAccountAcivity.class);
	}

	private JSONObject bind(BindanzhiAccountAcivity bind, String loginName, String password) throws Exception {
		type(bind, "anzhi_bind_account", loginName);
		type(bind, "anzhi_bind_psw", password);
		// Toasts are reset so that lastToast can match only this bind's success message.
		ShadowToast.reset();
		click(bind, "anzhi_bn_ok");
		// The game's result arrives before the success toast; both are awaited before checking
		// that the screen is finishing.
		waitFor(() -> !officialGame.results.isEmpty());
		waitFor(() -> "绑定安智账号成功，下次将使用安智账号登录".equals(lastToast()));
		assertTrue(bind.isFinishing());
		return new JSONObject(officialGame.results.get(0));
	}

	private void logout() {
		AnzhiUserCenter.getInstance().logout(game);
		idle();
		officialGame.results.clear();
	}

	private JSONObject lastBindRequest() throws Exception {
		List<JSONObject> sent = server.requests("bind-update-account");
		// Takes the latest bind-update-account body, since earlier steps may have sent others.
		return sent.get(sent.size() - 1).getJSONObject("body").getJSONObject("msg");
	}

	private static List<JSONObject> messagePolls(Account a) {
		List<JSONObject> polls = new ArrayList<>();
		// Keeps only the message polls sent for this account's uid, so a new one shows the SDK has
		// switched to it.
		for (JSONObject r : server.requests("sysmsglist"))
			if (a.uid.equals(r.optJSONObject("body").optJSONObject("msg").optString("uid")))
				polls.add(r);
		return polls;
	}

	@Test
	public void aBoundGameAccountLogsInThroughTheOfficialScreen() throws Exception {
		String gameUser = unique("gamer");
		Account a = server.addAccount(unique("offbound"), "secret12");
		bind(loginUnbound(gameUser), a.loginName, a.password);
		logout();
		while (nextIntent() != null) // the registration the first, empty login screen opened
			;
		Account last = newAccount("offlast"); // the account stored last on the device
		callbacks.clear();
		login(last.loginName, last.password);
		logout();

		UcenterOfficialLoginActivity screen = officialScreen();
		// Before the official login the SDK still holds last's profile; afterwards the nickname is
		// cleared.
		assertEquals(last.nickname, AnzhiUserCenter.getInstance().getUserInfo().getNickname());
		type(screen, "edit_user", gameUser);
		type(screen, "edit_pwd", "gamepass");
		// Counts a's polls beforehand, so a later one proves polling began for the bound account.
		int polls = messagePolls(a).size();
		click(screen, "btn_login");
		waitFor(() -> !officialGame.results.isEmpty());
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getNickname());
		waitFor(() -> messagePolls(a).size() > polls);
		JSONObject cb = new JSONObject(officialGame.results.get(0));
		assertEquals("key_login", cb.getString("callback_key"));
		assertEquals(200, cb.getInt("code"));
		assertEquals(a.uid, cb.getString("uid"));
		assertEquals(a.loginName, cb.getString("login_name"));
		assertTrue(server.isSessionValid(cb.getString("sid")));
		// The game's login was called with the typed game user and the app key.
		assertEquals(gameUser + "|" + APP_KEY, officialGame.logins.get(officialGame.logins.size() - 1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUnboundGameAccountIsBoundToAnExistingOrANewAccount() throws Exception {
		String gameUser = unique("gamer");
		Account a = server.addAccount(unique("offold"), "secret12");
		BindanzhiAccountAcivity screen = loginUnbound(gameUser);
		assertEquals(string("anzhi_login_bind_account"), ((Button) view(screen, "anzhi_bn_ok")).getText().toString());
		JSONObject cb = bind(screen, a.loginName, a.password);
		JSONObject sent = lastBindRequest();
		// In these requests, param "2" goes with binding an existing account and "1" with the
		// account created after anzhi_reg.
		assertEquals("2", sent.getString("param"));
		assertEquals(gameUser, sent.getString("gameUser"));
		assertEquals("O", sent.getString("type"));
		assertEquals(200, cb.getInt("code"));
		assertEquals(a.uid, cb.getString("uid"));
		assertTrue(server.isSessionValid(cb.getString("sid")));

		logout();
		String other = unique("gamer"), name = unique("offnew");
		screen = loginUnbound(other);
		click(screen, "anzhi_reg");
		// anzhi_reg switches the button text to the register-and-bind label.
		assertEquals(string("anzhi_re_bind_account"), ((Button) view(screen, "anzhi_bn_ok")).getText().toString());
		cb = bind(screen, name, "newpass1");
		assertEquals("1", lastBindRequest().getString("param"));
		assertEquals(server.account(name).uid, cb.getString("uid"));
		assertEquals("newpass1", server.account(name).password);
	}

	@Test
	public void emptyFieldsAndRefusedBindingsStayOnTheirScreens() throws Exception {
		UcenterOfficialLoginActivity official = officialScreen();
		click(official, "btn_login");
		assertEquals(string("user_pwd_null"), lastToast());
		assertTrue(officialGame.logins.isEmpty());
		// For "garbled", Game returns a reply the SDK can't read, so the screen shows
		// user_login_error and stays open.
		type(official, "edit_user", "garbled");
		type(official, "edit_pwd", "gamepass");
		click(official, "btn_login");
		waitFor(() -> string("user_login_error").equals(lastToast()));
		assertFalse(official.isFinishing());

		Account a = server.addAccount(unique("offtaken"), "secret12");
		BindanzhiAccountAcivity screen = loginUnbound(unique("gamer"));
		type(screen, "anzhi_bind_account", a.loginName);
		type(screen, "anzhi_bind_psw", "wrongpass");
		click(screen, "anzhi_bn_ok");
		// A wrong password brings up a SyncPopupDialog, and its button clears both fields.
		Dialog popup = awaitPopup(null);
		assertEquals("用户名或密码错误", ((TextView) popup.findViewById(id(screen, "txt"))).getText().toString());
		popup.findViewById(id(screen, "bn")).performClick();
		idle();
		assertEquals("", ((EditText) view(screen, "anzhi_bind_account")).getText().toString());
		assertEquals("", ((EditText) view(screen, "anzhi_bind_psw")).getText().toString());

		click(screen, "anzhi_reg");
		type(screen, "anzhi_bind_account", a.loginName);
		type(screen, "anzhi_bind_psw", "secret12");
		click(screen, "anzhi_bn_ok");
		// Passing the earlier popup makes awaitPopup wait for a new one instead of returning the
		// old one.
		popup = awaitPopup(popup);
		assertEquals("用户名已存在", ((TextView) popup.findViewById(id(screen, "txt"))).getText().toString());
		assertTrue(officialGame.results.isEmpty());
		assertFalse(screen.isFinishing());
	}

	private static Dialog awaitPopup(Dialog previous) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SyncPopupDialog && ShadowDialog.getLatestDialog() != previous);
		return ShadowDialog.getLatestDialog();
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void startUpAsksTheGameWhetherItHasItsOwnAccount() {
		// With ownAccount true, start-up calls cplogin once and closes the logo screen without
		// starting another.
		officialGame.ownAccount = true;
		AnzhiUserCenter.getInstance().login(game, true);
		LogoActivity logo = startNext(LogoActivity.class);
		waitFor(() -> officialGame.cplogins.get() == 1);
		waitFor(logo::isFinishing);
		assertNull(nextIntent());

		officialGame.ownAccount = false;
		AnzhiUserCenter.getInstance().login(game, true);
		startNext(LogoActivity.class);
		assertNotNull(open(LoginActivity.class));
		// With ownAccount false the login screen opens, and cplogin is not called again, so the
		// count stays at 1.
		assertEquals(1, officialGame.cplogins.get());

		AnzhiUserCenter.getInstance().setOfficialCallback(null); // official login on, but no callback handed in
		AnzhiUserCenter.getInstance().login(game, true);
		startNext(LogoActivity.class);
		assertNotNull(open(LoginActivity.class));
	}

	@Test
	public void newloginStartsTheOfficialLoginWhenTheFlagIsOn() {
		// newlogin starts UcenterOfficialLoginActivity by default, the class given to
		// setOfficialLoginActivity once one is set, and LogoActivity once official login is off.
		AnzhiUserCenter.getInstance().newlogin(game);
		assertEquals(UcenterOfficialLoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		AnzhiUserCenter.getInstance().setOfficialLoginActivity(GameLoginActivity.class);
		AnzhiUserCenter.getInstance().newlogin(game);
		assertEquals(GameLoginActivity.class.getName(), nextIntent().getComponent().getClassName());

		cpInfo.setOpenOfficialLogin(false);
		AnzhiUserCenter.getInstance().newlogin(game);
		assertEquals(LogoActivity.class.getName(), nextIntent().getComponent().getClassName());
	}
}
