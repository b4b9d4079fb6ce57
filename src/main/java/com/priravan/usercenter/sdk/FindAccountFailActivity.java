/*
 * Shows the screen opened when a phone number check finds no account for the entered name. It
 * inflates its layout and fills the message with the "login_name" extra sent by the caller. It
 * ignores handler messages.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * 
 * @Description: 找回用户名找不到用户界面
 */
public class FindAccountFailActivity extends BaseActivity {

	private TextView accountFailText;

	@Override
	public View createView() {
		Intent intent = getIntent();
		String account = intent.getStringExtra("login_name");
		View mainView;
		mainView = View.inflate(this,
				getLayoutId("anzhi_find_account_fail"), null);

		accountFailText = (TextView) findViewByName(mainView, "tv_account_find_fail");

		// The account name is put into the "anzhi_findAccount_fail" format string.
		accountFailText.setText(getString("anzhi_findAccount_fail", account));

		return mainView;
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_not_bind_account");
	}
}
