/*
 * Shows a paged list of game gift bags with a load-more footer, plus a header icon that gets a
 * badge when gifts change. Page loads run GiftListLoadTask on cachedThreadPool, and
 * onHandlerMessage handles the outcomes. Code 1 appends a page, 2 shows the empty view, 4 marks a
 * failed page and 10 shows the badge. canLoadMore keeps at most one page request in flight.
 * onScrollStateChanged requests the next page when the list rests at its end, and stops once the
 * adapter holds totalCount items. The activity observes GiftBagManager from createView until
 * onDestroy.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.database.GiftBagManager;
import com.priravan.usercenter.sdk.database.GiftBagObserver;
import com.priravan.usercenter.sdk.item.GameGiftBag;

import java.util.List;

public class GameGiftActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, GiftBagObserver {
	public static GameGiftActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnzhiUserCenter.getInstance().setNbrCallback(new GiftHideViewListener(this));
		instance = this;
		loadGifts();
	}

	@Override
	public void usebackCall() {
		super.backCall(true, "GameGift");
	}

	ListView listView;
	GiftBagAdapter adapter;
	private LinearLayout giftBagIconLayout;
	private ImageView giftButton;
	TextView newGiftBadge;
	int remainingRequests;
	private View footerView;
	/**
	 * Size of each page request. loadedCount grows by this full amount per successful page.
	 */
	public static int pageSize = 15;
	/**
	 * Not assigned in this class. It is the total that the end-of-list check compares with the
	 * adapter count.
	 */
	static int totalCount;
	/**
	 * Counts requested slots, not items received. Two pages add 30 even if the second page held
	 * only 7 bags.
	 */
	int loadedCount = 0;
	private TextView loadMoreText;
	private ProgressBar loadMoreProgress;
	/**
	 * Starts false, so no scroll can trigger paging before the first page lands. It is cleared
	 * while a page loads and set again on success or failure.
	 */
	private boolean canLoadMore = false;
	private RelativeLayout noGiftLayout;
	private TextView noGiftText;
	/**
	 * Set after a failed page, so the next attempt restores the spinner and loading text that the
	 * failure replaced.
	 */
	private boolean loadFailed = false;

	@Override
	public View createView() {
		// Pairs with removeObserver in onDestroy. Changes arrive in onGiftBagChanged.
		GiftBagManager.getInstance(this).addObserver(this);
		View view = getLayoutInflater().inflate(getLayoutId("anzhi_game_gift"), null);
		listView = (ListView) findViewByName(view, "lv_gift");
		noGiftLayout = (RelativeLayout) findViewByName(view, "no_obtain_gift");
		noGiftText = (TextView) findViewByName(view, "tv_no_obtain_gift");
		footerView = View.inflate(this, getLayoutId("anzhi_loadmore"), null);
		loadMoreText = (TextView) findViewByName(footerView, "loadMoreButton");
		loadMoreProgress = (ProgressBar) findViewByName(footerView, "progressBar");
		// 刚开始时，数据请求前，footerView 是不可见的
		footerView.setVisibility(View.GONE);
		// 将下拉布局加在列表的底部
		listView.addFooterView(footerView, null, false);
		// 将滚动事件注册到 OnScrollListener 上
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		adapter = new GiftBagAdapter(this, this);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_game_gift");
	}

	@SuppressLint("Override")
	@Override
	public View getMyActionBar() {
		View view = super.getMyActionBar();
		giftBagIconLayout = (LinearLayout) findViewByName(view, "gift_bag_icon");
		newGiftBadge = (TextView) findViewByName(view, "gift_bag_new");
		giftButton = (ImageView) findViewByName(view, "bt_gift");
		giftBagIconLayout.setVisibility(View.VISIBLE);
		giftBagIconLayout.setOnClickListener(this);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		postDelayed(new GiftNotifyRunnable(this), 200);
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				dismissProgress();
				// Unchecked cast: for code 1, msg.obj must be a List of GameGiftBag.
				adapter.addBags((List<GameGiftBag>) msg.obj);
				adapter.notifyDataSetChanged();
				loadedCount += pageSize;
				canLoadMore = true;
				break;
			}
			case 2: {
				dismissProgress();
				// Only the empty view is shown, and canLoadMore stays false, so paging never
				// starts.
				noGiftText.setText(getStringId("anzhi_no_gift"));
				noGiftLayout.setVisibility(View.VISIBLE);
				break;
			}
			case 4: {
				loadMoreProgress.setVisibility(View.INVISIBLE);
				// The footer keeps the failure text, and the next time the list rests at its end,
				// loadNextPage retries.
				loadMoreText.setText(getStringId("anzhi_load_fail"));
				loadFailed = true;
				canLoadMore = true;
				break;
			}
			case 10: {
				// Arrives from onGiftBagChanged through the handler, so the badge view is changed
				// only in onHandlerMessage.
				newGiftBadge.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == giftBagIconLayout) {
			startActivity(new Intent(this, GiftbagRecordActivity.class));
			postDelayed(new GiftHideViewRunnable(this), 500);
		}
	}

	public void showObtainFailDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getStringId("anzhi_tip"))
				.setMessage(msg + getString("anzhi_obtain_fial"))
				.setNegativeButton(getStringId("cancel"), new GiftDialogRefreshListener(this));
		builder.show();
	}

	private PopupWindow hintPopup;

	@SuppressLint("NewApi")
	public PopupWindow showObtainHint() {
		View layout = View.inflate(this, getLayoutId("anzhi_obtain_gift_sc_hint"), null);
		hintPopup = new PopupWindow(this);
		// PopupWindow closes on outside touches only when it has a background, so an empty
		// BitmapDrawable is set.
		hintPopup.setBackgroundDrawable(new BitmapDrawable());
		hintPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		hintPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		hintPopup.setOutsideTouchable(true);
		hintPopup.setFocusable(true);
		hintPopup.setContentView(layout);
		hintPopup.showAsDropDown(giftButton);
		return hintPopup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position matches the adapter index, because the list has a footer but no header.
		GameGiftBag bag = adapter.getItem(position);
		GiftBagDetailOpenTask task = new GiftBagDetailOpenTask(this);
		task.setGift(bag);
		task.setPosition(position);
		task.execute(new Void[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
		GiftBagManager.getInstance(this).removeObserver(this);
		adapter.imageLoader.clearCache();
	}

	public GiftBagAdapter getGiftAdapter() {
		return this.adapter;
	}

	@Override
	public void onGiftBagChanged() {
		sendMessage(10);
	}

	//初始加载礼包列表
	public void loadGifts() {
		showProgressDialogFullScreen();
		cachedThreadPool.execute(new GiftListLoadTask(this));
	}

	//载加载更多数据
	public void loadNextPage() {
		// The footer stays hidden until the first request for a further page.
		footerView.setVisibility(View.VISIBLE);
		if (loadFailed) {
			loadMoreProgress.setVisibility(View.VISIBLE);
			loadMoreText.setText(getStringId("anzhi_loading"));
		}
		canLoadMore = false;
		cachedThreadPool.execute(new GiftListLoadTask(this));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 判断滚动到底部
		if (listView.getLastVisiblePosition() == (listView.getCount() - 1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Once every item is loaded, the footer and the scroll listener are removed, so no
			// further checks run. For example, with totalCount 30, this happens after the second
			// page of 15.
			if (totalCount == adapter.getCount()) {
				// 移除底部View
				listView.removeFooterView(footerView);
				Logger.info("GameGiftActivity", "加载完毕");
				listView.setOnScrollListener(null);
			} else if (canLoadMore) {
				loadNextPage();
			}
		}
	}

}
