/*
 * Tests for the floating icon, with static helpers that GiftTest reuses. createFloat creates the
 * icon and waits until its popup is rebuilt from the server's flow-bar config. tap sends a down
 * and an up to the logo and then advances the main looper. menuItem finds a menu slot from its
 * key's index in the configured key list. The tests cover titles and visibility, dragging and the
 * saved position, hide and show, each item's target screen, and the behaviour before the config
 * loads.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priravan.usercenter.standin.UserCenterStandIn.Account;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The floating icon and its menu: config, tap, drag, show and hide, and the items' screens. */
public class FloatMenuTest extends SdkTestBase {
	static FloatWindowController createFloat(SdkTestBase t) {
		AnzhiUserCenter.getInstance().createFloatView(t.game);
		FloatWindowController fw = FloatWindowController.getInstance();
		PopupWindow first = fw.popupWindow;
		waitFor(() -> fw.popupWindow != first); // rebuilt from the loaded config
		return fw;
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static View logo(FloatWindowController fw) {
		return ReflectionHelpers.getField(fw, "logoLayout");
	}

	static void tap(FloatWindowController fw) {
		touch(logo(fw), MotionEvent.ACTION_DOWN, 5, 5);
		touch(logo(fw), MotionEvent.ACTION_UP, 5, 5);
		// Moving the main looper's clock 500 ms lets the tap's delayed reaction run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static View menuItem(FloatWindowController fw, String key) {
		String[] keys = LayoutConfig.getInstance().getMenuKeys().split(",");
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(key)) {
				// Slots are one-based: the key at index 2 maps to anzhi_image_03.
				return fw.findViewByName(fw.popupWindow.getContentView(), "anzhi_image_0" + (i + 1));
			}
		}
		// A key missing from the configured list fails the test.
		throw new AssertionError(key);
	}

	@Test
	public void theIconShowsTheConfiguredMenuAndMovesWithTheFinger() throws Exception {
		// The flow-bar config is shared with other tests, so the titles and flags are swapped only
		// while the icon is built and are restored even if that fails.
		String titles = server.flowbar.getString("elementName"), shown = server.flowbar.getString("displayFlg");
		server.flowbar.put("elementName", "我的,客服,礼包,论坛,消息,游戏");
		server.flowbar.put("displayFlg", "1,1,1,1,1,0");
		FloatWindowController fw;
		try {
			fw = createFloat(this);
		} finally {
			server.flowbar.put("elementName", titles);
			server.flowbar.put("displayFlg", shown);
		}
		View layout = ReflectionHelpers.getField(fw, "floatLayout");
		assertTrue(layout.isAttachedToWindow());
		assertFalse(fw.popupWindow.isShowing());
		tap(fw);
		assertTrue(fw.popupWindow.isShowing());
		View menu = fw.popupWindow.getContentView();
		assertEquals("我的", ((TextView) fw.findViewByName(menu, "anzhi_imagetxt_01")).getText().toString());
		assertEquals("消息", ((TextView) fw.findViewByName(menu, "anzhi_imagetxt_05")).getText().toString());
		// The sixth flag is 0, so slot 6 is gone while slot 5 shows.
		assertEquals(View.GONE, fw.findViewByName(menu, "linear_6").getVisibility());
		assertEquals(View.VISIBLE, fw.findViewByName(menu, "linear_5").getVisibility());
		tap(fw);
		assertFalse(fw.popupWindow.isShowing());

		touch(logo(fw), MotionEvent.ACTION_DOWN, 5, 5);
		touch(logo(fw), MotionEvent.ACTION_MOVE, 300, 200);
		Thread.sleep(350); // a drag, not a tap
		touch(logo(fw), MotionEvent.ACTION_UP, 300, 200);
		idle();
		int width = fw.getScreenWidth();
		// Released away from the edge, the icon settles at x equal to the screen width, and both
		// coordinates reach prefs asynchronously.
		assertEquals(width, fw.layoutParams.x);
		int y = fw.layoutParams.y;
		waitFor(() -> fw.prefs.getInt("Laod_x", 0) == width && fw.prefs.getInt("Laod_y", 0) == y);
		assertFalse(fw.popupWindow.isShowing());

		AnzhiUserCenter.getInstance().dismissFloaticon();
		// Hiding makes the logo invisible, not gone.
		assertEquals(View.INVISIBLE, logo(fw).getVisibility());
		AnzhiUserCenter.getInstance().showFloaticon();
		assertEquals(View.VISIBLE, logo(fw).getVisibility());
		AnzhiUserCenter.getInstance().gameOver(game);
		idle();
		// gameOver detaches the layout and drops the singleton, so the next createFloat builds a
		// new controller.
		assertFalse(layout.isAttachedToWindow());
		assertNull(FloatWindowController.instance);
		assertEquals(width, createFloat(this).layoutParams.x); // the saved position, at the next start
	}

	@Test
	public void menuItemsOpenTheirScreensOnceLoggedIn() throws Exception {
		FloatWindowController fw = createFloat(this);
		tap(fw);
		// Before login, the gift item closes the menu and starts LogoActivity instead of the gift
		// list.
		menuItem(fw, "gift").performClick();
		idle();
		assertFalse(fw.popupWindow.isShowing());
		assertEquals(LogoActivity.class.getName(), nextIntent().getComponent().getClassName());

		Account a = newAccount("float");
		login(a.loginName, a.password);
		// Each key is paired with the screen it must open once the player is logged in.
		Object[][] items = { { "personal", LoadingActivity.class }, { "message", AnzhiMessageActivity.class },
				{ "gift", GameGiftActivity.class }, { "forum", AnzhiGameBbsActivity.class }, { "userver", FeedbackWebViewActivity.class } };
		for (Object[] item : items) {
			tap(fw);
			menuItem(fw, (String) item[0]).performClick();
			idle();
			assertEquals(((Class<?>) item[1]).getName(), nextIntent().getComponent().getClassName());
		}
		tap(fw);
		menuItem(fw, "game").performClick();
		idle();
		// The game item starts no activity.
		assertNull(nextIntent());
	}

	@Test
	public void beforeTheConfigLoadsATapOnlyToasts() {
		AnzhiUserCenter.getInstance().setGetlayoutCfg(false); // as when the game has just started
		int asked = server.requests("flowbarcfg").size();
		AnzhiUserCenter.getInstance().initNotice(game);
		idle();
		FloatWindowController fw = FloatWindowController.getInstance();
		assertTrue(((View) ReflectionHelpers.getField(fw, "floatLayout")).isAttachedToWindow());
		tap(fw);
		assertEquals("未连接服务器，请重启应用", lastToast());
		assertFalse(fw.popupWindow.isShowing());
		// The tap only toasts: the unchanged flowbarcfg count shows that no config was requested.
		assertEquals(asked, server.requests("flowbarcfg").size());
	}
}
