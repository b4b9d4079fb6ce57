/*
 * Robolectric tests for the gift-bag screens, reached by logging in a new account and tapping the
 * float menu's gift item through FloatMenuTest's helpers. Each test adds gifts to the test server,
 * and they are withdrawn after it. The tests check paging, the empty and failure states, claiming
 * with queue retries and sold-out replies, the detail page, the stored record box and the new-gift
 * dot. Some steps sleep briefly because records are stored and deleted on a background pool.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priravan.usercenter.sdk.database.GiftBagManager;
import com.priravan.usercenter.sdk.item.ObtainGiftbagInfo;
import com.priravan.usercenter.standin.UserCenterStandIn.Account;
import com.priravan.usercenter.standin.UserCenterStandIn.Gift;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Gift bags: the list, claiming, the detail page, the record box and the new-gift reminder. */
public class GiftTest extends SdkTestBase {
	static {
		// As on Android (no image content handlers): URL.getContent() is the response stream.
		try {
			// Other types get null and keep the default handling. The factory can be set only once
			// per JVM, so the Error raised when it is already set is ignored.
			URLConnection.setContentHandlerFactory(mime -> !mime.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/**
	 * Set by openGifts or by the dot test, and reused by fromMenu.
	 */
	private Account player;
	private FloatWindowController fw;

	@After
	public void withdrawGifts() {
		server.clearGifts();
		server.setDown(false);
	}

	/** Logged in, the float menu's "gift" item opens the list. */
	private GameGiftActivity openGifts() {
		player = newAccount("gift");
		login(player.loginName, player.password);
		fw = FloatMenuTest.createFloat(this);
		return fromMenu();
	}

	private GameGiftActivity fromMenu() {
		FloatMenuTest.tap(fw);
		FloatMenuTest.menuItem(fw, "gift").performClick();
		idle();
		return startNext(GameGiftActivity.class);
	}

	private static View row(GameGiftActivity list, int position) {
		// Builds a new row view on every call, so it reflects the item's current state.
		return list.adapter.getView(position, null, list.listView);
	}

	private static View button(GameGiftActivity list, int position) {
		return list.findViewByName(row(list, position), "bt_gift_status");
	}

	private static String text(BaseActivity a, View parent, String id) {
		return ((TextView) a.findViewByName(parent, id)).getText().toString();
	}

	@Test
	public void theListShowsTheGiftsAndLoadsMoreAtTheEnd() throws Exception {
		// Sixteen gifts against the fifteen the first load returns: the footer then sits at
		// position 15.
		for (int i = 0; i < 16; i++) {
			server.addGift("礼包" + i, "说明" + i, "CODE-" + i);
		}
		GameGiftActivity list = openGifts();
		waitFor(() -> list.adapter.getCount() == 15);
		assertFalse(list.listView.getAdapter().isEnabled(15)); // the footer is no gift: a tap does nothing
		View first = row(list, 0);
		assertEquals("礼包0", text(list, first, "tv_name"));
		assertEquals("说明0", text(list, first, "tv_desc"));
		assertEquals(string("anzhi_gift_end_time", list.adapter.getItem(0).getEndTime()), text(list, first, "tv_time"));
		assertEquals("立即领取", text(list, first, "bt_gift_status"));
		String url = list.adapter.getItem(0).getIconUrl();
		list.listView.setSelection(0);
		waitFor(() -> {
			ImageView icon = (ImageView) list.listView.findViewWithTag(url);
			// The icon view is tagged with its URL; it has loaded once its drawable is no longer
			// the adapter's default icon.
			return icon != null && shadowOf(icon.getDrawable()).getCreatedFromResId() != list.adapter.defaultIconId;
		});

		list.listView.setSelection(list.listView.getCount() - 2); // the last gift on top, the footer under it
		idle();
		// The scroll-idle callback is fired by hand; it asks for the next page, starting at index
		// 15.
		list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.adapter.getCount() == 16);
		List<JSONObject> pages = server.requests("G_GIFT_LIST");
		assertEquals(15, pages.get(pages.size() - 1).getInt("LIST_INDEX_START"));
		assertEquals("礼包15", list.adapter.getItem(15).getActivityName());

		// Back on the list is expected to add GameGift to backs.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> backs.contains("GameGift"));
	}

	@Test
	public void anEmptyListAndAServerThatIsDownSaySo() {
		GameGiftActivity list = openGifts();
		// With no gifts, the empty-state view appears with its text.
		waitFor(() -> view(list, "no_obtain_gift").getVisibility() == View.VISIBLE);
		assertEquals(string("anzhi_no_gift"), ((TextView) view(list, "tv_no_obtain_gift")).getText().toString());

		// With the server down, opening the list toasts the failure and the progress dialog is
		// dismissed.
		server.setDown(true);
		GameGiftActivity failed = fromMenu();
		waitFor(() -> string("anzhi_load_gift_fail").equals(lastToast()));
		idle();
		assertFalse(failed.mProgress.isShowing());
	}

	@Test
	public void claimingFromTheListStoresTheCodeOrSaysWhy() throws Exception {
		Gift gift = server.addGift("新手礼包", "金币100", "CODE-A");
		Gift gone = server.addGift("限量礼包", "钻石10", "CODE-B");
		Gift queued = server.addGift("排队礼包", "体力50", "CODE-Q");
		// Queued at first and granted on a retry, as the IS_FIRST_REQUEST values checked below
		// show.
		server.queueGift(queued.id, 300, 3, 1);
		Gift busy = server.addGift("热门礼包", "体力80", "CODE-R");
		server.queueGift(busy.id, 100, 2, 3); // still queued on the second retry, the last one it allows
		GameGiftActivity list = openGifts();
		waitFor(() -> list.adapter.getCount() == 4);

		button(list, 0).performClick();
		waitFor(() -> "已领取".equals(list.adapter.getItem(0).getGiftState()));
		assertEquals("CODE-A", gift.claims.get(player.uid));
		assertEquals("已领取", text(list, row(list, 0), "tv_gift_status"));
		// A successful claim also shows the hint popup.
		assertTrue(((PopupWindow) ReflectionHelpers.getField(list, "hintPopup")).isShowing());
		Thread.sleep(300); // GiftCacheSaveTask stores it on the pool
		assertEquals("CODE-A", ((ObtainGiftbagInfo) GiftBagManager.getInstance(game).getGiftBags(player.uid).get(0)).getGiftKey());

		gone.codes.clear(); // another player took the last one meanwhile
		button(list, 1).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("限量礼包" + string("anzhi_obtain_fial"), shadowOf(failed).getMessage().toString());
		failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dismissing the failure dialog leaves the row marked as sold out.
		assertEquals("已领完", text(list, row(list, 1), "tv_gift_status"));

		button(list, 2).performClick();
		waitFor(() -> { // the retry is posted with a delay: the looper's clock moves too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return "已领取".equals(list.adapter.getItem(2).getGiftState());
		});
		List<JSONObject> tries = server.requests("G_GET_GIFT");
		// Only this gift's requests are kept: the first carries IS_FIRST_REQUEST 1 and the retry
		// carries 0.
		tries.removeIf(j -> !queued.id.equals(j.optString("GIFT_ID")));
		assertEquals(1, tries.get(0).getInt("IS_FIRST_REQUEST"));
		assertEquals(0, tries.get(1).getInt("IS_FIRST_REQUEST"));
		assertEquals("CODE-Q", list.adapter.getItem(2).getGiftKey());

		View claim = button(list, 3);
		claim.performClick();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ShadowAlertDialog.getLatestAlertDialog() != failed && ShadowAlertDialog.getLatestAlertDialog().isShowing();
		});
		assertEquals("热门礼包" + string("anzhi_obtain_fial"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Once the retries run out, the gift is claimable again and its button still takes clicks;
		// a new tap then succeeds.
		assertEquals("立即领取", list.adapter.getItem(3).getGiftState());
		assertTrue(claim.isClickable());
		claim.performClick();
		waitFor(() -> "已领取".equals(list.adapter.getItem(3).getGiftState()));
	}

	@Test
	public void theDetailPageShowsTheGiftAndClaimsIt() throws Exception {
		// Two codes: the detail page shows 2 remaining, and the first claim gets CODE-D1.
		Gift gift = server.addGift("节日礼包", "礼券5", "CODE-D1", "CODE-D2");
		GameGiftActivity list = openGifts();
		waitFor(() -> list.adapter.getCount() == 1);
		list.listView.performItemClick(row(list, 0), 0, 0);
		GiftBagDetailActivity detail = awaitNext(GiftBagDetailActivity.class);
		assertEquals("节日礼包", ((TextView) view(detail, "tv_name")).getText().toString());
		assertEquals(string("anzhi_gift_bag_residue_num", "2"), ((TextView) view(detail, "tv_num")).getText().toString());
		assertEquals(string("anzhi_gift_end_time", list.adapter.getItem(0).getEndTime()),
				((TextView) view(detail, "tv_time")).getText().toString());
		WebView page = (WebView) view(detail, "webView");
		// The page is the gift's HTML on the test server, with a JavaScript interface named
		// Android.
		assertEquals(server.url() + "/gift/" + gift.id + ".html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(shadowOf(page).getJavascriptInterface("Android"));

		click(detail, "bt_gift_status");
		// After a claim, the status text replaces the button.
		waitFor(() -> view(detail, "tv_gift_status").getVisibility() == View.VISIBLE);
		assertEquals("已领取", ((TextView) view(detail, "tv_gift_status")).getText().toString());
		assertEquals(View.GONE, view(detail, "bt_gift_status").getVisibility());
		assertEquals("CODE-D1", gift.claims.get(player.uid));
	}

	@Test
	public void theRecordBoxListsCopiesAndDeletesCodes() throws Exception {
		server.addGift("签到礼包", "经验200", "CODE-R");
		GameGiftActivity list = openGifts();
		waitFor(() -> list.adapter.getCount() == 1);
		button(list, 0).performClick();
		waitFor(() -> "CODE-R".equals(list.adapter.getItem(0).getGiftKey()));
		Thread.sleep(300); // GiftCacheSaveTask stores it on the pool
		// The gift-bag icon opens the record box, which is filled from the stored records.
		click(list, "gift_bag_icon");
		GiftbagRecordActivity box = startNext(GiftbagRecordActivity.class);
		waitFor(() -> box.giftAdapter.getRecords() != null && box.giftAdapter.getCount() == 1);
		View record = box.giftAdapter.getView(0, null, box.giftListView);
		assertEquals("签到礼包", text(box, record, "tv_name"));
		assertTrue(text(box, record, "tv_gift_key").contains("CODE-R"));
		click(box, record, "bt_gift_copy");
		ClipboardManager clip = (ClipboardManager) box.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CODE-R", clip.getText().toString());
		assertEquals("已复制", lastToast());

		// Item id 1, with the row's context-menu info at position 0, deletes that record: the list
		// empties at once and the database after the pool runs.
		assertTrue(box.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(record, 0, 0);
			}
		}));
		assertEquals(0, box.giftAdapter.getCount());
		Thread.sleep(300); // GiftRecordDeleteTask runs on the pool
		assertTrue(GiftBagManager.getInstance(game).getGiftBags(player.uid).isEmpty());
	}

	private static void click(BaseActivity a, View parent, String id) {
		// Unlike the base helper, it finds the view inside a given row and then idles the main
		// looper.
		a.findViewByName(parent, id).performClick();
		idle();
	}

	@Test
	public void aNewGiftRaisesTheGiftDotUntilTheListOpens() throws Exception {
		// The shared timing string is saved first so that finally restores it even if the test
		// fails.
		String timing = server.flowbar.getString("timing");
		server.flowbar.put("timing", "0,0,300,0,300000,0"); // "gift" polled every 300 ms
		try {
			fw = FloatMenuTest.createFloat(this);
			player = newAccount("gift");
			login(player.loginName, player.password);
			// Waiting until the poll has run once for this player makes the next gift new to it.
			waitFor(() -> server.requests("G_FLUSH_GIFT").stream().anyMatch(j -> player.uid.equals(j.optString("UID"))));
			server.addGift("在线礼包", "金币100", "CODE-P"); // while playing
			awaitTheDotUntilTheListOpens();
			AnzhiUserCenter.getInstance().gameOver(game);
			idle();
			// The pause outlasts a 300 ms polling period before the next gift is added.
			Thread.sleep(400);

			server.addGift("回归礼包", "金币500", "CODE-N"); // while the game is not running
			fw = FloatMenuTest.createFloat(this);
			// With a new icon and an auto-login, the logo screen is then started the way the login
			// flow does.
			AnzhiUserCenter.getInstance().login(game, true); // the session is still valid: auto-login
			startNext(LogoActivity.class);
			awaitTheDotUntilTheListOpens();
		} finally {
			server.flowbar.put("timing", timing);
		}
	}

	private void awaitTheDotUntilTheListOpens() {
		// message_txt_3 is the dot inside the gift item.
		View dot = fw.findViewByName(FloatMenuTest.menuItem(fw, "gift"), "message_txt_3");
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		fromMenu();
		assertEquals(View.INVISIBLE, dot.getVisibility());
		// Opening the list also clears the per-user flag stored under the uid followed by gift.
		assertFalse(fw.prefs.getBoolean(player.uid + "gift", true));
	}
}
