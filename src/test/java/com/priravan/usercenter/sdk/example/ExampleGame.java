package com.priravan.usercenter.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.standin.UserCenterStandIn;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: a game that logs its player in through the SDK. Robolectric is the Android host; the
 * user-centre server is the stand-in. Run: mvn -B -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	static final CountDownLatch loggedIn = new CountDownLatch(1);

	/** The game's own screen: sets the SDK up and asks for a login. */
	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			CPInfo cp = new CPInfo();
			cp.setAppKey("example-app-key");
			cp.setSecret("example-secret-24-chars!");
			cp.setGameName("示例游戏");
			AnzhiUserCenter uc = AnzhiUserCenter.getInstance();
			uc.setCPInfo(cp);
			uc.setCallback((cpInfo, json) -> {
				System.out.println("game got: " + json);
				loggedIn.countDown();
			});
			uc.login(this, true);
		}
	}

	@Test
	public void run() throws Exception {
		UserCenterStandIn server = UserCenterStandIn.start("example-app-key", "example-secret-24-chars!");
		server.addAccount("player01", "secret12");
		SysUtils.testMode = true;
		SysUtils.devHost = server.url();
		new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();

		Robolectric.buildActivity(GameActivity.class).setup();
		Activity login = null;
		// The SDK's splash, then its login screen: the player types a name and a password.
		for (long end = System.currentTimeMillis() + 15000; login == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				Activity started = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				if (started.getClass().getSimpleName().equals("LoginActivity"))
					login = started;
			}
		}
		((TextView) find(login, "edit_user")).setText("player01");
		((TextView) find(login, "edit_pwd")).setText("secret12");
		find(login, "btn_login").performClick();
		for (long end = System.currentTimeMillis() + 15000; !loggedIn.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end;)
			shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	private static android.view.View find(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}
}
