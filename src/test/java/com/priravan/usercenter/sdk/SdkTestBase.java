/*
 * Base class that every SDK test extends. It starts one server per test run and points the SDK's
 * hosts and the JVM's HTTP proxy at it. Before each test it resets the user-centre singleton and
 * gives it a fresh CPInfo and callbacks that append to lists the tests read. The static helpers
 * run the main looper, pick up the activities the SDK starts and build them through Robolectric,
 * and reach views and strings by resource name, so tests read like a player's taps. Waits poll the
 * main looper while background requests finish, which is why checks on server replies go through
 * waitFor.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.standin.UserCenterStandIn;
import com.priravan.usercenter.standin.UserCenterStandIn.Account;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game's side of every test: the stand-in server, the settings, a CPInfo and callbacks that record. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static final String APP_KEY = "game-app-key";
	protected static final String SECRET = "0123456789abcdefghijklmn";
	/**
	 * Static, so the server and its accounts persist across all tests in the same JVM; it is
	 * started only on the first setUp.
	 */
	protected static UserCenterStandIn server;
	/**
	 * Counter for account names, shared by all tests so that names never repeat on the shared
	 * server.
	 */
	private static int serial;

	/**
	 * Each SDK callback's JSON string and each back-key report, in order of arrival; concurrent
	 * lists, so an addition from another thread does not disturb a reader.
	 */
	protected final List<String> callbacks = new CopyOnWriteArrayList<>();
	protected final List<String> backs = new CopyOnWriteArrayList<>();
	protected CPInfo cpInfo;
	protected Activity game;

	@Before
	public void setUpGame() {
		if (server == null) {
			server = UserCenterStandIn.start(APP_KEY, SECRET);
			SysUtils.testMode = true;
			SysUtils.devHost = server.url();
			SysUtils.webHost = server.url();
			SysUtils.payHost = server.url() + "/paynew";
			SysUtils.staticHost = server.url() + "/static";
			String port = server.url().substring(server.url().lastIndexOf(':') + 1);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
		}
		// As Android does when it installs the app: its data folder exists.
		new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
		cpInfo = new CPInfo();
		cpInfo.setAppKey(APP_KEY);
		cpInfo.setSecret(SECRET);
		cpInfo.setGameName("测试游戏");
		AnzhiUserCenter uc = AnzhiUserCenter.getInstance();
		uc.setCPInfo(cpInfo);
		uc.setCallback((cp, json) -> callbacks.add(json));
		uc.setKeybackCall(backs::add);
		// The singleton outlives each test, so the login data and server id left by the previous
		// test are cleared here.
		uc.clearLoginInfo();
		uc.setServerId(null);
		// A plain activity built through its full lifecycle plays the game that calls the SDK.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopPolling() {
		// The singleton survives into the next test, so gameOver runs after each one.
		AnzhiUserCenter.getInstance().gameOver(game);
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the queued main-thread work lets posted results reach the views; the sleep
			// below then gives background threads time to progress before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// Fails once 10000 ms have passed without the condition holding.
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the SDK started, as Android would create it. */
	protected static Intent nextIntent() {
		// Takes the started intent off Robolectric's queue, so each start is returned once; a
		// second call returns the next start or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static <T extends Activity> T startNext(Class<T> expected) {
		Intent intent = nextIntent();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, as Android does when it
		// shows an activity.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits until the SDK starts an activity, then creates it. */
	protected static <T extends Activity> T awaitNext(Class<T> expected) {
		// A one-element array lets the lambda keep the intent it took off the queue.
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = nextIntent()) != null);
		assertEquals(expected.getName(), found[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, found[0]).setup().get();
	}

	/** A new account on the stand-in, its name made from prefix. */
	protected static Account newAccount(String prefix) {
		// Names follow the prefix with a counter starting at 100, so "regacct100" and then
		// "regacct101"; every password is "secret12".
		return server.addAccount(prefix + (100 + serial++), "secret12");
	}

	/** login() up to the login screen, as the game and the SDK's splash run it. */
	protected LoginActivity openLoginScreen() {
		AnzhiUserCenter.getInstance().login(game, true);
		// login() starts the splash; once the splash is built it starts the login screen later,
		// hence awaitNext.
		startNext(LogoActivity.class);
		return awaitNext(LoginActivity.class);
	}

	/** A password login on the SDK's screens, as the player does it; returns the login screen. */
	protected LoginActivity login(String name, String password) {
		LoginActivity login = openLoginScreen();
		awaitStoredAccounts(login);
		type(login, "edit_user", name);
		type(login, "edit_pwd", password);
		click(login, "btn_login");
		// A callback already in the list satisfies this wait at once.
		waitFor(() -> !callbacks.isEmpty());
		return login;
	}

	/** The remembered accounts fill the login fields once loaded (with none, registration opens): type after that. */
	protected static void awaitStoredAccounts(LoginActivity login) {
		waitFor(() -> {
			// Reads the activity's private fields by reflection; a null list means the load has
			// not come back yet.
			List<?> stored = ReflectionHelpers.getField(login, "historyAccounts");
			return stored != null && (stored.isEmpty() ? shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
					: ((ListView) ReflectionHelpers.getField(login, "userListView")).getAdapter() != null);
		});
		// Drops the registration start that an empty history causes, or nothing if there was none,
		// so the next startNext sees the activity the test expects.
		nextIntent();
	}

	protected static View view(Activity activity, String name) {
		// Views are found by resource name at run time; the assertion names any view that is
		// missing.
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		View v = activity.getWindow().getDecorView().findViewById(id);
		assertNotNull(name, v);
		return v;
	}

	protected static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	protected static void type(Activity activity, String name, String text) {
		((TextView) view(activity, name)).setText(text);
	}

	protected static void click(Activity activity, String name) {
		view(activity, name).performClick();
		// Runs the work the click posted before the test goes on.
		idle();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(String name, Object... args) {
		android.content.Context c = RuntimeEnvironment.getApplication();
		// Formats the named string resource with args, the same way the SDK builds its own text.
		return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()), args);
	}

	protected JSONObject lastCallback() throws Exception {
		// The newest callback; on an empty list this throws.
		return new JSONObject(callbacks.get(callbacks.size() - 1));
	}
}
