/*
 * Checks the SDK's system messages and urgent notices through the float window, the message centre
 * and the login screen. Messages are queued on the server per uid, fetched by the SDK's poll after
 * login and listed in AnzhiMessageActivity; awaitMessageDot is the point tests wait on before
 * opening the centre. Notices are added on the server and show as a dialog when the login screen
 * opens. The ids of notices already seen are kept in NoticeManager under APP_KEY.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.database.NoticeManager;
import com.priravan.usercenter.sdk.database.SysMessageManager;
import com.priravan.usercenter.sdk.item.MsgInfo;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.standin.UserCenterStandIn.Account;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** System messages (polling, red dots, the message centre) and urgent notices. */
public class MessageNoticeTest extends SdkTestBase {
	/**
	 * Static and only ever incremented here, so every notice added in the run gets a new id and
	 * never matches one already stored as seen.
	 */
	private static long noticeId = 7000;

	@After
	public void withdrawNotices() {
		server.clearNotices();
		// hasUrgentNotice is static and outlives the test, so it is reset along with the server's
		// notices.
		SysUtils.hasUrgentNotice = false;
	}

	/**
	 * Taps the float logo to open its menu, presses the message item and builds the activity that
	 * press started.
	 */
	private AnzhiMessageActivity openMessages(FloatWindowController fw) {
		FloatMenuTest.tap(fw);
		FloatMenuTest.menuItem(fw, "message").performClick();
		idle();
		return startNext(AnzhiMessageActivity.class);
	}

	/** The poll raises the dot, then stores the messages on its thread (the store is not shared across threads). */
	private static View awaitMessageDot(FloatWindowController fw) throws InterruptedException {
		View dot = fw.findViewByName(FloatMenuTest.menuItem(fw, "message"), "message_txt_5");
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		// Nothing visible marks the end of the store, so a fixed pause follows the dot.
		Thread.sleep(300);
		return dot;
	}

	@Test
	public void aPolledMessageRaisesTheDotsAndReachesTheMessageCentre() throws Exception {
		Account a = newAccount("msg");
		// Fifteen older messages plus one newer one: the centre's first page shows 15, led by the
		// newest, so one message is left for load-more.
		for (int i = 0; i < 15; i++) {
			server.addMessage(a.uid, "活动" + i);
		}
		// The pause gives the last message a later time than the fifteen, so it sorts first.
		Thread.sleep(5);
		server.addMessage(a.uid, "今晚八点服务器维护");
		FloatWindowController fw = FloatMenuTest.createFloat(this);
		login(a.loginName, a.password);
		View dot = awaitMessageDot(fw);
		View iconDot = fw.findViewByName(FloatMenuTest.logo(fw), "txt0");
		assertEquals(View.VISIBLE, iconDot.getVisibility());
		assertFalse(server.requests("sysmsglist").isEmpty());

		AnzhiMessageActivity centre = openMessages(fw);
		// Opening the centre hides the menu's message dot.
		assertEquals(View.INVISIBLE, dot.getVisibility());
		assertEquals(15, centre.msgAdapter.getCount());
		assertEquals("今晚八点服务器维护", centre.msgAdapter.getItem(0).getContent());
		assertFalse(centre.messageList.getAdapter().isEnabled(15)); // the footer is no message: its row opens none
		assertTrue(((View) ReflectionHelpers.getField(centre, "loadMoreView")).performClick()); // the footer loads the rest
		assertEquals(16, centre.msgAdapter.getCount());
		// Once all 16 messages are loaded, the footer is removed.
		assertEquals(0, centre.messageList.getFooterViewsCount());
	}

	@Test
	public void theMessageCentreListsExpandsDeletesClearsAndSaysWhenEmpty() throws Exception {
		Account a = newAccount("msg");
		for (String text : new String[] { "第一条", "第二条", "第三条" }) {
			server.addMessage(a.uid, text);
			// Each message gets its own time, and the list is newest first, so 第三条 lands at 0 and
			// 第一条 at 2.
			Thread.sleep(5);
		}
		FloatWindowController fw = FloatMenuTest.createFloat(this);
		login(a.loginName, a.password);
		awaitMessageDot(fw);
		AnzhiMessageActivity centre = openMessages(fw);
		assertEquals("第三条", centre.msgAdapter.getItem(0).getContent());
		assertEquals("第一条", centre.msgAdapter.getItem(2).getContent());

		View row = centre.msgAdapter.getView(0, null, centre.messageList);
		// Clicking a row expands its text (no ellipsis) and marks it read with flag "0", first in
		// the adapter and then in the store.
		centre.messageList.performItemClick(row, 0, 0);
		assertNull(((TextView) centre.findViewByName(row, "tv_msg_content")).getEllipsize());
		assertEquals("0", centre.msgAdapter.getItem(0).getMsgflag());
		Thread.sleep(300); // MessageRefreshTask stores it on the pool
		assertEquals("0", ((MsgInfo) SysMessageManager.getInstance(game).getMessages(a.uid).get(0)).getMsgflag());

		// A context-menu item with id 1 aimed at position 1 removes the middle message, leaving
		// two with 第一条 last.
		RoboMenuItem delete = new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 1, 1);
			}
		};
		assertTrue(centre.onContextItemSelected(delete));
		List<?> left = SysMessageManager.getInstance(game).getMessages(a.uid);
		assertEquals(2, left.size());
		assertEquals("第一条", ((MsgInfo) left.get(1)).getContent());

		click(centre, "ll_clear_msg");
		// Clearing asks for confirmation; the positive button empties the store and shows
		// message_no.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(SysMessageManager.getInstance(game).getMessages(a.uid).isEmpty());
		assertEquals(View.VISIBLE, view(centre, "message_no").getVisibility());

		centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> backs.contains("Message"));
		assertTrue(centre.isFinishing());
		assertEquals(View.VISIBLE, view(openMessages(fw), "message_no").getVisibility()); // opened empty
	}

	private Dialog noticeDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		return d;
	}

	/**
	 * Looks up a view by resource name under any root, so dialog and toast layouts can be searched
	 * the way activities are.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, String id) {
		return (T) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
	}

	private static <T extends View> T find(Dialog d, String id) {
		return find(d.getWindow().getDecorView(), id);
	}

	@Test
	public void anUrgentNoticeShowsOnceBeforeLogin() throws Exception {
		Account a = newAccount("notice");
		login(a.loginName, a.password);
		callbacks.clear();
		// A fresh id, so the notice counts as unseen.
		long id = ++noticeId;
		server.addNotice(null, id, "<p>停服公告 <a href=\"http://127.0.0.1/more\">更多</a></p>", "<p>详细内容</p>");
		// With the session still live, opening the login screen shows the notice first; the login
		// callback comes only after the dialog is closed.
		LoginActivity login = openLoginScreen();
		Dialog d = noticeDialog();
		TextView title = find(d, "txt_title");
		assertEquals(string("title_urgency_notice"), title.getText().toString());
		assertEquals(0xFF494949, title.getCurrentTextColor());
		TextView text = find(d, "notice_tv");
		assertTrue(text.getText().toString().contains("停服公告"));
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		Spanned spanned = (Spanned) text.getText();
		// Clicking the first link in the notice text starts a screen that carries the link as
		// content_url.
		spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
		assertEquals("http://127.0.0.1/more", nextIntent().getStringExtra("content_url"));

		find(d, "iv_close").performClick();
		waitFor(() -> !callbacks.isEmpty());
		assertEquals(200, lastCallback().getInt("code"));
		assertEquals(a.uid, lastCallback().getString("uid"));
		assertTrue(login.isFinishing());
		// Closing the dialog stores the notice id as seen under APP_KEY.
		assertTrue(NoticeManager.getInstance(game).getNotices(APP_KEY).contains(String.valueOf(id)));

		// the next login goes straight on, and a new notice's detail page opens on the static host
		callbacks.clear();
		AnzhiUserCenter.getInstance().login(game, true);
		startNext(LogoActivity.class);
		waitFor(() -> !callbacks.isEmpty());
		long next = ++noticeId;
		server.addNotice(null, next, "<p>新公告</p>", "<p>新公告详情</p>");
		openLoginScreen();
		// The detail button opens NoticeDetailActivity at the server's static page for the id; id
		// n gives <server url>/static/notice/n.html.
		find(noticeDialog(), "bt_look_detail").performClick();
		Intent detail = nextIntent();
		assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.url() + "/static/notice/" + next + ".html", detail.getStringExtra("content_url"));
		Thread.sleep(300); // LoginHintReportTask stores it on the pool
		assertTrue(NoticeManager.getInstance(game).getNotices(APP_KEY).contains(String.valueOf(next)));
	}

	@Test
	public void theGameMayShowTheLoginToastAndTheAccountsNotice() throws Exception {
		Account a = newAccount("notice");
		server.addNotice(a.loginName, ++noticeId, "<p>账号专属公告 <a href=\"https://127.0.0.1/x\">查看</a></p>", "<p>专属</p>");
		// When the game calls this directly, the toast with the login name shows at once and the
		// account's notice dialog follows later.
		NoticeAndLoginHintShow.getInstance().showNoticeDialogAndLoginToast(game, a.loginName);
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(string("anzhi_account_tv", a.loginName), ((TextView) find(toast, "tv_login_name")).getText().toString());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView text = find(noticeDialog(), "notice_tv");
		assertTrue(text.getText().toString().contains("账号专属公告"));
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		Spanned spanned = (Spanned) text.getText();
		spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
		// The link's intent is built into a real NoticeDetailActivity to show that its WebView
		// loads the https link unchanged.
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, nextIntent()).setup().get();
		assertEquals("https://127.0.0.1/x", shadowOf(detail.getWebView()).getLastLoadedUrl());
	}
}
