/*
 * Currency hub screen with three rows: charge, charge history, and pay password. createView wires
 * the rows, starts CurrencyPwdStatusTask with this activity, and reads an optional "key" extra.
 * payPwdStatus decides both the label on the password row and whether tapping it opens the setting
 * screen or the clearing screen. That value is updated from the result of request 100 in
 * onActivityResult, followed by refreshPayPwdStatus.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.CPInfo;

public class AnzhiCurrencyActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout chargeLayout;
	private RelativeLayout payPwdLayout;
	private RelativeLayout chargeLogLayout;
	private View rootView;
	private TextView payPwdStatusText;
	/**
	 * 0 means no pay password is set, and any other value means one is set. Until something
	 * assigns it, the default 0 makes the row behave as unset.
	 */
	int payPwdStatus;
	private String callbackKey;
	CPInfo cpInfo;

	@SuppressLint("NewApi")
	@Override
	public View createView() {
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		 
		rootView = View.inflate(this, getLayoutId("anzhi_charge_main"), null);
		chargeLayout = (RelativeLayout) findViewByName(rootView,
				"anzhi_chongzhi_layout");
		chargeLayout.setOnClickListener(this);
		
		chargeLogLayout = (RelativeLayout) findViewByName(rootView,
				"chongzhi_log_layout");
		chargeLogLayout.setOnClickListener(this);
		
		payPwdLayout = (RelativeLayout) findViewByName(rootView,
				"setting_charge_pwd_layout");
		payPwdLayout.setOnClickListener(this);
		payPwdStatusText = (TextView) findViewByName(rootView, "iv_switch");
		new CurrencyPwdStatusTask(this).execute();
		Intent intent = getIntent();
		// When the extra is absent, callbackKey stays null and usebackCall falls through to the
		// base behaviour.
		if(intent.getStringExtra("key") != null) {
			callbackKey = intent.getStringExtra("key");
		}
		 

		return rootView;
	}

	@Override
	public String getActionTitle() {
		return getString("title_currency");
	}

	final void refreshPayPwdStatus() {
		// Grey "not set" text for 0, orange "set" text otherwise.
		if (payPwdStatus == 0) {
			payPwdStatusText.setText(getString("no_has_setted"));
			payPwdStatusText.setTextColor(Color.rgb(102, 102, 102));
		} else {
			payPwdStatusText.setText(getString("has_setted"));
			payPwdStatusText.setTextColor(Color.rgb(239, 167, 51));
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		 
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == chargeLayout) {
			Intent intent = new Intent(this, CurrencyChargeWebViewActivity.class);
			// Keeps the charge page out of the recent-tasks list.
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
			startActivity(intent);
		} else if(v == chargeLogLayout) {
			Intent intent = new Intent(this, ChargeHistoryWebViewActivity.class);
			startActivity(intent);
		} else if (v == payPwdLayout) {
			Intent intent = new Intent();
			if (payPwdStatus == 0) {//跳转到充值密码设置行面
				intent.setClass(this, PwdSettingActivity.class);
			} else {//跳转到充值密码清除界面
				intent.setClass(this, PwdSettingClearActivity.class);
			}

			// Both password screens share request code 100, which onActivityResult matches to read
			// back the new status.
			startActivityForResult(intent, 100);
		}

	}
	
	@Override
	public void usebackCall() {
		// Calling equals on the literal keeps a null callbackKey from throwing.
		if("change".equals(callbackKey)) {
			backCall(true, "AnzhiCurrent");
		} else {
			super.usebackCall();
		}	
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any non-null data counts. A missing "ispaypwd" extra
		// resets the status to 0.
		if (requestCode == 100 && data != null) {
			payPwdStatus = data.getIntExtra("ispaypwd", 0);
			refreshPayPwdStatus();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
