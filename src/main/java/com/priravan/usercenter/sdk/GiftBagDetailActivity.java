/*
 * Shows one gift bag's details and lets the user claim it, with a WebView below that loads the
 * bag's detail page. initIntent copies the selected bag from GameGiftActivity's adapter into the
 * header views. A claim runs GiftBagDetailClaimTask on the thread pool, and its replies come back
 * through onHandlerMessage. Code 200 carries a string array whose first element picks failure,
 * success or retry. The activity also watches GiftBagManager and shows a new-gift marker when told
 * of changes; it registers in createView and unregisters in onDestroy.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.database.GiftBagManager;
import com.priravan.usercenter.sdk.database.GiftBagObserver;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.inter.NbrCallback;
import com.priravan.usercenter.sdk.item.GameGiftBag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情界面
 */
public class GiftBagDetailActivity extends BaseWebViewActivity implements View.OnClickListener, GiftBagObserver {
	GameGiftBag giftBag;
	private ImageView giftIcon;// 礼包图标img
	private TextView nameText;// 礼包名称text
	private TextView numText;// 礼包剩余数量text
	private TextView timeText;// 礼包结束时间text
	private Button giftButton;
	private TextView statusText;// 礼包状态text
	private int remainingRequests;
	/**
	 * Static, so it is shared by every instance; the most recent initIntent sets the URL that
	 * getRequestURL returns.
	 */
	private static String detailUrl;

	private LinearLayout giftBagIcon;
	TextView newGiftText;
	private Button pendingButton;
	private PopupWindow popupWindow;

	GiftBagDetailClaimTask claimTask;

	@Override
	public String getActionTitle() {
		return getString("anzhi_gift_detail");
	}

	@SuppressLint("Override")
	@Override
	public View getMyActionBar() {
		View myActionBarLayout = super.getMyActionBar();
		// These three views belong to the action bar layout, not mRootView, so they are looked up
		// here.
		giftBagIcon = (LinearLayout) findViewByName(myActionBarLayout, "gift_bag_icon");
		newGiftText = (TextView) findViewByName(myActionBarLayout, "gift_bag_new");
		giftIcon = (ImageView) findViewByName(myActionBarLayout, "bt_gift");
		giftBagIcon.setVisibility(View.VISIBLE);

		giftBagIcon.setOnClickListener(this);
		giftBagIcon.requestFocus();
		return myActionBarLayout;
	}

	@Override
	public void onClick(View v) {

		if (v == giftBagIcon) {
			Intent giftRecordIntent = new Intent(this, GiftbagRecordActivity.class);
			startActivity(giftRecordIntent);
			// The record screen is started first, then this screen is hidden 500 ms later, and any
			// registered NbrCallback is told through onHide.
			postDelayed(new GiftBagDetailHideTask(this), 500);
			NbrCallback nbrCallback = AnzhiUserCenter.getInstance().getNbrCallback();
			if (nbrCallback != null) {
				nbrCallback.onHide();
			}

		} else if (v == giftButton) {
			pendingButton = (Button) v;
			Logger.error("GiftBagDetailActivity", giftBag.getGiftId());
			// The button stays unclickable until a failure reply (-1 or state 0) makes it
			// clickable again.
			pendingButton.setText("领取中...");
			pendingButton.setClickable(false);
			// Kept in a field so state 2 can switch it to type 0 before the delayed retry.
			claimTask = new GiftBagDetailClaimTask(this);
			Logger.error("GiftBagDetailActivity", claimTask.toString());
			claimTask.setGiftId(giftBag.getGiftId());
			// Type 1 marks the first request of a claim.
			claimTask.setType(1);
			cachedThreadPool.execute(claimTask);
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {

		switch (msg.what) {
		case -1:
			giftButton.setClickable(true);
			Logger.error("GiftBagDetailActivity", "获取礼包失败----");
			giftBag.setGiftState("立即领取");
			// Reached directly, or from state 2 once the retries run out; the bag is reset to the
			// claimable state before the dialog opens.
			showObtainFailDialog(giftBag.getActivityName(), "立即领取");
			break;

		case 10:
			// 有新礼包
			newGiftText.setVisibility(View.VISIBLE);
			break;

		case 200:
			// Array layout: [0] is the state and [1] the message. For state 1, [2] is the redeem
			// key and [3] the claim time. For state 2, [2] is the retry delay, [3] the server
			// count and [4] the result flag.
			String[] obtainGiftMsg = (String[]) msg.obj;
			// A non-numeric state throws NumberFormatException here.
			int state = Integer.valueOf(obtainGiftMsg[0]);
			String message = obtainGiftMsg[1];
			switch (state) {
			case 0:
				giftButton.setClickable(true);// 可以点击
				giftBag.setGiftState(message);
				showObtainFailDialog(giftBag.getActivityName(), message);
				break;
			case 1:
				// 保存礼包兑换码
				String key = obtainGiftMsg[2];
				giftBag.setGiftKey(key);
				// 设置礼包领取时间
				String time = obtainGiftMsg[3];
				giftBag.setObtainTime(time);
				// 设置礼包状态为“已领取”
				giftBag.setGiftState("已领取");

				updateGiftStatus(giftBag.getGiftState());
				PopupWindow popupWindow = showObtainHint();
				// The hint popup closes after 3000 ms, and the updated bag is cached on a
				// background thread.
				postDelayed(new GiftBagDetailPopupDismissTask(this, popupWindow), 3000);
				cachedThreadPool.execute(new GiftBagDetailCacheTask(this));
				break;

			case 2:
				Logger.error("GiftBagDetailActivity", "再次请求获取礼包----");
				int result = Integer.valueOf(obtainGiftMsg[4]);
				// Result 1 takes the server count, so "7" gives 7. Otherwise the local count drops
				// by one, so 5 becomes 4. Retries stop once it reaches 0, and the claim ends as a failed request.
				remainingRequests = (result == 1) ? Integer.valueOf(obtainGiftMsg[3]) : (remainingRequests - 1);
				if (remainingRequests > 0) {
					long delay = 500;
					try {
						// If the delay does not parse, the 500 ms default is kept and the retry
						// still goes ahead.
						delay = Long.valueOf(obtainGiftMsg[2]);
					} catch (Exception e) {
						Logger.error("GiftBagDetailActivity", e);
					}
					claimTask.setType(0);
					postDelayed(new GiftBagDetailClaimRetryTask(this), delay);
				} else {
					sendMessage(-1);
				}
				break;
			}

			break;

		}
	}

	public void showObtainFailDialog(String activityName, String currentState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GiftBagDetailActivity.this);
		builder.setTitle(getStringId("anzhi_tip"))
				.setMessage(activityName + getString("anzhi_obtain_fial"))
				.setNegativeButton(getStringId("cancel"), new GiftBagDetailClickListener(this, currentState)).show();
	}

	@SuppressLint("NewApi")
	public PopupWindow showObtainHint() {
		View scHintView = View.inflate(this, getLayoutId("anzhi_obtain_gift_sc_hint"), null);
		// Each call replaces the field with a new popup. The background drawable lets touches
		// outside the popup close it.
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(scHintView);
		// The popup hangs below the action-bar gift icon.
		popupWindow.showAsDropDown(giftIcon);
		return popupWindow;
	}

	@Override
	public void initIntent(Intent intent) {
		// Extras come from getIntent(), not from the parameter. The header views must already be
		// set by createView.
		Bundle bundle = getIntent().getExtras();
		int position = bundle.getInt("position");
		// Depends on GameGiftActivity.instance still being set and its adapter still holding an
		// item at this position.
		giftBag = GameGiftActivity.instance.getGiftAdapter().getItem(position);
		detailUrl = giftBag.getDetailUrl();
		String residueNumToday = bundle.getString("residuenumtoday");
		int isNewGift = bundle.getInt("IsnewGift");
		updateGiftStatus(giftBag.getGiftState());
		nameText.setText(giftBag.getActivityName());
		numText.setText(getString("anzhi_gift_bag_residue_num", residueNumToday));
		timeText.setText(getString("anzhi_gift_end_time", giftBag.getEndTime()));
		// The extra is used directly as a visibility constant. A missing key gives 0, which is
		// View.VISIBLE, so the marker shows.
		newGiftText.setVisibility(isNewGift);
	}

	public void updateGiftStatus(String giftState) {
		// Only this exact text shows the claim button. Any other state text, such as "已领取", is
		// shown as a plain status instead.
		if (giftState.equals("立即领取")) {
			statusText.setVisibility(View.GONE);
			giftButton.setVisibility(View.VISIBLE);
			giftButton.setText(giftState);
		} else {
			giftButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(giftState);
		}
	}

	@Override
	public String getRequestURL() {
		return detailUrl;
	}

	@Override
	public String getInterfaceName() {
		return "toNoticeDetail";
	}

	@Override
	protected void postWebView() {
		String postUrl = getRequestURL();
		Logger.error("GiftBagDetailActivity", "WebView postUrl = " + postUrl);
		mWebView.loadUrl(postUrl);
	}

	@Override
	public JSONObject getMSG() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException is only logged, so the object may come back missing a field.
			jsonObject.put("time", getTime());
			jsonObject.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return jsonObject;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View createView() {
		// Paired with removeObserver in onDestroy. onGiftBagChanged sends 10, and case 10 answers
		// by showing the new-gift text.
		GiftBagManager.getInstance(this).addObserver(this);
		mRootView = View.inflate(this, getLayoutId("anzhi_giftbag_detail"), null);
		nameText = (TextView) findViewByName(mRootView, "tv_name");
		numText = (TextView) findViewByName(mRootView, "tv_num");
		timeText = (TextView) findViewByName(mRootView, "tv_time");
		giftButton = (Button) findViewByName(mRootView, "bt_gift_status");
		giftButton.setOnClickListener(this);
		statusText = (TextView) findViewByName(mRootView, "tv_gift_status");
		mProgress = (ProgressBar) findViewByName(mRootView, "progressBar_top");
		mWebView = (WebView) findViewByName(mRootView, "webView");
		mErrorLay = (RelativeLayout) findViewByName(mRootView, "errorLay");
		mErrorLay.setOnClickListener(this);
		mWebView.setWebChromeClient(mChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		// Pages loaded here reach Java through the object named "Android", which reuses the
		// notice-detail bridge.
		mWebView.addJavascriptInterface(getJsCallJavaInterface(), "Android");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		return mRootView;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public SdkMarkerInterface getJsCallJavaInterface() {
		return new NoticeDetailActivity.NoticeDetailJsCallJava(this);
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	public void onGiftBagChanged() {
		sendMessage(10);
	}

	@Override
	protected void onDestroy() {
		GiftBagManager.getInstance(this).removeObserver(this);
		super.onDestroy();
	}
}
