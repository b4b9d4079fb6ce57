/*
 * Shows a full-screen progress dialog while LoadingCheckTask runs on the thread pool, then routes
 * the user by its result. Message 1 opens the login screen. Message 0 opens the screen chosen by
 * the EXTRA_SELECT value and then finishes this activity.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.PaymentItem;

public class LoadingActivity extends BaseActivity {

	private static final String logTag = null;
	int selectType;

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.error(logTag, "----验证失败---");
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(loginIntent);
			finish();
			break;
		case 0:
			// 1 is charging, with the payment item passed on; 2 is the user center; 3 is feedback.
			// With 0, which is the default when the extra is missing, or any other value, nothing
			// starts and the activity stays open.
			switch (selectType) {
			case 1:
				Intent intent = new Intent(this, GameChargeWebViewActivity.class);
				PaymentItem payItem = getIntent().getParcelableExtra("EXTRA_PAYITEM");
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("EXTRA_PAYITEM", payItem);
				startActivity(intent);
				finish();
				break;
			case 2:
				Intent accountIntent = new Intent(this, UserCenterMainActivity.class);
				accountIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(accountIntent);
				finish();
				break;

			case 3:
				Intent feedBackIntent = new Intent(this, FeedbackWebViewActivity.class);
				feedBackIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(feedBackIntent);
				finish();

			}
			break;
		}
		// Runs for every message code, including ones that start no screen.
		dismissProgress();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before startLoading, because the check result is routed by this value.
		selectType = getIntent().getIntExtra("EXTRA_SELECT", 0);
		startLoading();
	}

	private void startLoading() {
		showProgressDialogFullScreen();
		cachedThreadPool.execute(new LoadingCheckTask(this));
	}

	@Override
	public View createView() {
		// 不显示 标题栏
		setActionVisibility(false);
		return null;
	}

	@Override
	public int getBackGroundColor() {
		// An alpha of 0x00 makes the white background fully transparent.
		return 0x00FFFFFF;
	}

}
