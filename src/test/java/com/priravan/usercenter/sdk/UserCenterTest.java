/*
 * Exercises the user centre, the head-image change and the profile editors for an account that has
 * just logged in through the SDK's screens. Each test sets fields on the server's account and
 * opens screens through the chain the SDK starts. It plays the outside apps and the editor screens
 * by handing their results back with Robolectric's receiveResult. Checks then read the shown views
 * and wait until the server's account record holds the edited value, since updates are sent in the
 * background.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;

import com.priravan.usercenter.standin.UserCenterStandIn.Account;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user centre, the head image and the profile, as a logged-in player reaches them. */
public class UserCenterTest extends SdkTestBase {
	/**
	 * A fresh account, logged in through the login screen, so the SDK holds a valid session.
	 */
	private Account loggedIn() {
		Account account = newAccount("ucenter");
		login(account.loginName, account.password);
		return account;
	}

	private UserCenterMainActivity openUserCenter(Account account) {
		AnzhiUserCenter.getInstance().viewUserInfo(game);
		// viewUserInfo shows a loading screen first, which starts the user centre once its check
		// has come back.
		startNext(LoadingActivity.class);
		UserCenterMainActivity uc = awaitNext(UserCenterMainActivity.class);
		waitFor(() -> account.loginName.equals(text(uc, "txt_loginname")));
		// The head image loads separately from the account fields, so the test waits for both.
		waitFor(() -> ((ImageView) view(uc, "img_header")).getDrawable() != null);
		return uc;
	}

	private UserDetailActivity openProfile(Account account) {
		UserCenterMainActivity uc = openUserCenter(account);
		click(uc, "layout_view_user");
		UserDetailActivity detail = startNext(UserDetailActivity.class);
		// The profile is ready once both the nickname and the head image have loaded.
		waitFor(() -> account.nickname.equals(text(detail, "txt_nick")));
		waitFor(() -> ((ImageView) view(detail, "img_header")).getDrawable() != null);
		return detail;
	}

	private static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The last activity this screen started for a result (plain starts carry request code -1). */
	private static ShadowActivity.IntentForResult forResult(Activity screen) {
		ShadowActivity.IntentForResult started;
		do {
			// getNextStartedActivityForResult also returns plain starts; those with a negative
			// request code are skipped until a start for a result is found or none remain.
			started = shadowOf(screen).getNextStartedActivityForResult();
		} while (started != null && started.requestCode < 0);
		assertNotNull(started);
		return started;
	}

	private static void press(int button) {
		// Clicks the given button of the most recent dialog, then runs the work it posted.
		latestDialog().getButton(button).performClick();
		idle();
	}

	/** Plays the editor the profile started for a result: the player acts on it, its result goes back. */
	private static <T extends Activity> T editor(UserDetailActivity detail, Class<T> type) {
		// Takes the profile's latest start for a result and builds that editor through its
		// lifecycle.
		Intent intent = forResult(detail).intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void returnResult(UserDetailActivity detail, Activity editor) {
		ShadowActivity shadow = shadowOf(editor);
		// The editor must have finished itself after setting its result.
		assertTrue(editor.isFinishing());
		// The request intent is rebuilt from the editor's class so it matches the one the profile
		// started, and the editor's result code and data are delivered to it.
		shadowOf(detail).receiveResult(new Intent(detail, editor.getClass()), shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	/**
	 * The head-image dialog's button, then the camera or gallery app and the crop app as the player uses them;
	 * returns the crop's request.
	 */
	private static Intent changeHead(Activity screen, int button, String pickAction, Intent picked, int colour) {
		click(screen, "img_header");
		// The button picks the source: the neutral button leads to the camera, the negative one to
		// the gallery.
		press(button);
		ShadowActivity.IntentForResult pick = forResult(screen);
		assertEquals(pickAction, pick.intent.getAction());
		// picked is what the camera or gallery app returns; the camera test passes null.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		ShadowActivity.IntentForResult crop = forResult(screen);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop is asked for an output 180 pixels wide.
		assertEquals(180, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(colour);
		// The crop's result carries the bitmap in its "data" extra, as a uniform 180 by 180 square
		// of colour.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		idle();
		return crop.intent;
	}

	private static Bitmap served(String url) throws Exception {
		// The head URL is fetched over plain HTTP, which the proxy set in SdkTestBase sends to the
		// server.
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private static Bitmap shown(Activity screen) {
		return ((BitmapDrawable) ((ImageView) view(screen, "img_header")).getDrawable()).getBitmap();
	}

	@Test
	public void userCentreShowsTheAccountAndBackTellsTheGame() throws Exception {
		Account account = loggedIn();
		// These fields are set on the server after login, so the centre must fetch them when it
		// opens.
		account.nickname = "小明";
		account.azmoney = 120;
		account.tel = "13800001111";
		UserCenterMainActivity uc = openUserCenter(account);
		waitFor(() -> "小明".equals(text(uc, "txt_nick")));
		assertTrue(text(uc, "txt_currency").contains("余额：120"));
		// With a phone on the account, the centre shows the bind_safe_level2 level.
		assertEquals(string("bind_safe_level2"), text(uc, "txt_level"));
		assertEquals(APP_KEY, text(uc, "appkey_tv"));
		// The back key reports "UserCenter" through the key-back callback and closes the centre.
		uc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("UserCenter", backs.get(0));
		assertTrue(uc.isFinishing());
	}

	@Test
	public void anEndedSessionOpensTheLoginScreen() {
		loggedIn();
		// The server forgets the SDK's session, so the loading screen's check fails and the login
		// screen opens instead.
		server.endSession(AnzhiUserCenter.getInstance().getSessionToken());
		AnzhiUserCenter.getInstance().viewUserInfo(game);
		LoadingActivity loading = startNext(LoadingActivity.class);
		awaitNext(LoginActivity.class);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void headImageFromTheCameraIsUploadedAndShown() throws Exception {
		Account account = loggedIn();
		String before = account.headurl;
		UserCenterMainActivity uc = openUserCenter(account);
		// Registers the test's MediaStore provider under the MediaStore authority before the
		// camera path runs.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		changeHead(uc, DialogInterface.BUTTON_NEUTRAL, MediaStore.ACTION_IMAGE_CAPTURE, null, Color.RED);
		waitFor(() -> !before.equals(account.headurl));
		Bitmap stored = served(account.headurl);
		assertEquals(180, stored.getWidth());
		// The uploaded image keeps its centre pixel's red at 255, within a tolerance of 2 for
		// encoding; the shown bitmap must be the one the singleton holds.
		assertEquals(255, Color.red(stored.getPixel(90, 90)), 2);
		assertEquals(AnzhiUserCenter.getInstance().getImageHeader(), shown(uc));
		// The newest uploadphoto request carries phototype "0".
		assertEquals("0", server.requests("uploadphoto").get(server.requests("uploadphoto").size() - 1).getString("phototype"));
	}

	@Test
	public void headImageFromTheGalleryIsUploadedFromTheProfile() throws Exception {
		Account account = loggedIn();
		String before = account.headurl;
		UserDetailActivity detail = openProfile(account);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		click(detail, "img_header");
		press(DialogInterface.BUTTON_NEUTRAL);
		shadowOf(detail).receiveResult(forResult(detail).intent, Activity.RESULT_CANCELED, null); // camera closed, no photo
		// Drains the remaining starts; after the cancelled camera, only plain starts may remain.
		for (ShadowActivity.IntentForResult started; (started = shadowOf(detail).getNextStartedActivityForResult()) != null;)
			assertTrue(started.requestCode < 0); // no crop
		Uri picked = Uri.parse("content://media/external/images/media/7");
		Intent crop = changeHead(detail, DialogInterface.BUTTON_NEGATIVE, Intent.ACTION_GET_CONTENT,
				new Intent().setData(picked), Color.BLUE);
		// The crop is asked to work on the URI the gallery returned.
		assertEquals(picked, crop.getData());
		waitFor(() -> !before.equals(account.headurl));
		// The served image's centre pixel is blue at 255, within 2, so the gallery's crop is what
		// was uploaded.
		assertEquals(255, Color.blue(served(account.headurl).getPixel(90, 90)), 2);
		assertEquals(AnzhiUserCenter.getInstance().getImageHeader(), shown(detail));
	}

	@Test
	public void profileShowsTheServersFieldsAndEachEditReachesIt() throws Exception {
		Account account = loggedIn();
		account.sex = 2;
		account.birthday = "1990-5-6";
		account.qq = "10001";
		account.star = "白羊座";
		// The server's record holds a number for sex and joins province and city with "|"; the
		// profile shows text for the sex and the address without the bar.
		account.address = "浙江省|宁波市";
		UserDetailActivity detail = openProfile(account);
		waitFor(() -> "女".equals(text(detail, "txt_sex")));
		assertEquals("浙江省宁波市", text(detail, "txt_address"));
		assertEquals("1990-5-6", text(detail, "txt_birthday"));
		assertEquals("10001", text(detail, "txt_qq"));
		assertEquals("白羊座", text(detail, "txt_star"));

		click(detail, "layout_nick");
		UpdateNickActivity nick = editor(detail, UpdateNickActivity.class);
		// The nickname editor opens with the current nickname.
		assertEquals(account.nickname, text(nick, "edit_nick"));
		type(nick, "edit_nick", "新昵称");
		click(nick, "btn_ok");
		returnResult(detail, nick);
		// The profile shows the new value as soon as the result arrives, while the server update
		// follows in the background.
		assertEquals("新昵称", text(detail, "txt_nick"));
		waitFor(() -> "新昵称".equals(account.nickname));

		click(detail, "layout_qq");
		UpdateQQActivity qq = editor(detail, UpdateQQActivity.class);
		type(qq, "edit_qq", "123456789");
		click(qq, "btn_ok");
		returnResult(detail, qq);
		waitFor(() -> "123456789".equals(account.qq));

		click(detail, "layout_star");
		UpdateStarActivity star = editor(detail, UpdateStarActivity.class);
		// The star grid is the first child of the container; its first item is star_mo_jie.
		GridView grid = (GridView) ((ViewGroup) view(star, "container")).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		returnResult(detail, star);
		assertEquals(string("star_mo_jie"), text(detail, "txt_star"));
		waitFor(() -> string("star_mo_jie").equals(account.star));

		click(detail, "layout_sex");
		// In the sex dialog, the neutral button stands for the value 1.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("男", text(detail, "txt_sex"));
		waitFor(() -> account.sex == 1);

		click(detail, "layout_birthday");
		AlertDialog birthday = latestDialog();
		// The birthday dialog's picker starts at the stored year, 1990 from "1990-5-6".
		DatePicker picker = (DatePicker) birthday.findViewById(idOf("datepicker_dp"));
		assertEquals(1990, picker.getYear());
		// DatePicker months count from 0, so month 1 is February and the profile shows
		// "2000-2-29", a valid leap day.
		picker.updateDate(2000, 1, 29);
		birthday.findViewById(idOf("btn_ok")).performClick();
		assertEquals("2000-2-29", text(detail, "txt_birthday"));
		waitFor(() -> "2000-2-29".equals(account.birthday));
	}

	@Test
	public void addressIsPickedFromTheRegionFile() {
		Account account = loggedIn();
		UserDetailActivity detail = openProfile(account);
		click(detail, "layout_address");
		shadowOf(latestDialog()).clickOnItem(1); // 广东省: several cities
		idle();
		assertEquals("深圳市", latestDialog().getListView().getAdapter().getItem(1));
		shadowOf(latestDialog()).clickOnItem(1);
		// The shown address joins province and city directly, while the server gets them separated
		// by "|".
		assertEquals("广东省深圳市", text(detail, "txt_address"));
		waitFor(() -> "广东省|深圳市".equals(account.address));

		int sent = server.requests("updateuserinfo").size();
		click(detail, "layout_address");
		shadowOf(latestDialog()).clickOnItem(0); // 北京市: one city, its districts at once
		idle();
		// A province with only one city lists its four districts at once; choosing index 3
		// completes the address.
		assertEquals(4, latestDialog().getListView().getAdapter().getCount());
		shadowOf(latestDialog()).clickOnItem(3);
		assertEquals("北京市海淀区", text(detail, "txt_address"));
		waitFor(() -> "北京市|海淀区".equals(account.address)); // sent once, complete
		// Exactly one updateuserinfo request was sent for the whole pick.
		assertEquals(sent + 1, server.requests("updateuserinfo").size());

		// Opens the region database in the app's data folder so that a province can be added
		// directly.
		SQLiteDatabase regions = SQLiteDatabase.openDatabase("/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
				+ detail.getPackageName() + "/anChina_Province_city_zone", null, SQLiteDatabase.OPEN_READWRITE);
		// ProSort 4 puts the new province at list index 3, which the next pick chooses.
		regions.execSQL("insert into T_Province (ProName, ProSort) values (?, ?)", new Object[] { "台湾省", 4 }); // no cities
		regions.close();
		click(detail, "layout_address");
		shadowOf(latestDialog()).clickOnItem(3);
		// A province without cities ends the pick at once and becomes the whole address.
		assertEquals("台湾省", text(detail, "txt_address"));
		waitFor(() -> "台湾省".equals(account.address));
	}

	@Test
	public void anEmptyNicknameIsShownButTheServerKeepsTheOld() {
		Account account = loggedIn();
		UserDetailActivity detail = openProfile(account);
		int sent = server.requests("updateuserinfo").size();
		click(detail, "layout_nick");
		UpdateNickActivity nick = editor(detail, UpdateNickActivity.class);
		type(nick, "edit_nick", "");
		click(nick, "btn_ok");
		returnResult(detail, nick);
		assertEquals("", text(detail, "txt_nick"));
		// The update request is still sent, yet the server keeps a non-empty nickname.
		waitFor(() -> server.requests("updateuserinfo").size() > sent);
		assertNotEquals("", account.nickname);
	}

	private static int idOf(String name) {
		// Resolves a view id by name in the application's package, for dialog views that view()
		// cannot reach through an activity.
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
