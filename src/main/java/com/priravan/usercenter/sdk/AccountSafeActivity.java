/*
 * Shows the user's bound phone number and email in masked form and lets the user bind or unbind
 * each one. createView fetches the user info once and wires the two buttons. onResume repaints
 * both rows from that object each time the screen returns. onClick sends the user to a bind or
 * unbind activity, using the same emptiness test as onResume. A bound value equal to the login
 * name cannot be unbound: onResume disables its button, and onClick shows a toast instead.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.Logger;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener{

	private View rootView;
	private UserInfo userInfo;
	private EditText telEditText,emailEditText;
	private Button bindTelButton,bindEmailButton;
	public static int loginTelPlaceholder = 0;

	@Override
	public String getActionTitle() {
		return getString("title_safe");
	}

	@Override
	public View createView() {
		// Fetched only here. onResume and onClick both read this same reference and do not ask
		// AnzhiUserCenter again.
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		rootView = View.inflate(this, getLayoutId("anzhi_account_safe"), null);
		telEditText = (EditText) findViewByName(rootView, "tel_et");
		emailEditText = (EditText) findViewByName(rootView, "emailet_et");
		
		bindTelButton = (Button) findViewByName(rootView, "bindtel_button");
		bindTelButton.setOnClickListener(this);
		bindEmailButton = (Button) findViewByName(rootView, "bind_email_button");
		bindEmailButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}


	@Override
	protected void onResume() {
		super.onResume();
		// When there is no user info, neither row is touched, so both keep their inflated text and
		// style.
		if (userInfo != null) {
			Logger.error("AccountSafeActivity","user:" + userInfo.tel + ","+userInfo.email);
			if (TextUtils.isEmpty(userInfo.tel)) {
				telEditText.setText(null);
				bindTelButton.setText(getString("bind_txt"));
				bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_bg_orange"));
			} else {
				// Keeps the first three and last three characters around five asterisks. For
				// example, "12345678901" becomes "123*****901".
				telEditText.setText(userInfo.tel.substring(0, 3)
						.concat("*****")
						.concat(userInfo.tel.substring(userInfo.tel.length() - 3)));
				bindTelButton.setText(getString("unbind_txt"));
				// A bound phone that is also the login name gets the disabled background and a
				// disabled button, so it cannot be unbound.
				if(isLoginAccount(userInfo.tel)){
					bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_disable"));
					bindTelButton.setEnabled(false); 
					Logger.error("AccountSafeActivity","mBindTelBtn setEnabled");
				}else{
					bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_bg_gray"));
					bindTelButton.setEnabled(true); 
				}
				 
			}
			 if (TextUtils.isEmpty(userInfo.email)) {
				emailEditText.setText(null);
				bindEmailButton.setText(getString("bind_txt"));
				bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_bg_orange"));
			} else {
				emailEditText.setText(userInfo.email.substring(0, Math.min(3, userInfo.email.indexOf("@")))
						.concat("****")
						.concat(userInfo.email.substring(userInfo.email
								.indexOf("@"))));
				bindEmailButton.setText(getString("unbind_txt"));
				if(isLoginAccount(userInfo.email)){
					bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_disable"));
					bindEmailButton.setEnabled(false);
				}else{
					bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_bg_gray"));
					bindEmailButton.setEnabled(true);
				}
			 
			}
					 
		}
	}
	/**
	 * Uses a case-sensitive equals against the login name, which it reads fresh from
	 * AnzhiUserCenter on each call. Callers pass only non-empty values, so userAccount.equals
	 * cannot be called on null here.
	 */
	private boolean isLoginAccount(String userAccount){
		Logger.error("AccountSafeActivity","isLoginAccoumt:" + AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
		String loginAccount = AnzhiUserCenter.getInstance().getUserInfo().getLoginName();
		if(userAccount.equals(loginAccount)){
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The buttons are told apart by identity against the fields set in createView.
		if (v == bindTelButton) {
			if (userInfo != null) {
				if (TextUtils.isEmpty(userInfo.tel)) {// 绑定
					Intent intent = new Intent(this, BindTelActivity.class);
					startActivity(intent);
				} else {// 解绑
					if(!isLoginAccount(userInfo.tel)){//当默认显示是"bind_txt",点击进入绑定页面;当默认显示的是"unbind_txt",点击进入解绑页面
						Intent intent = new Intent(this, UnbindTelActivity.class);
						startActivity(intent);
						
					}else{
						// This branch is reached for a bound login account. It repeats in onClick
						// the refusal that onResume expresses by disabling the button.
						showToast(getString("cannot_unbind_msg"), Toast.LENGTH_SHORT);
					}
				}
			}
						
		}else if (v == bindEmailButton) {
			if (userInfo != null) {
				if (TextUtils.isEmpty(userInfo.email)) {// 绑定
					Intent intent = new Intent(this, BindEmailActivity.class);
					startActivity(intent);
				} else {// 解绑
					if(!isLoginAccount(userInfo.email)){//当默认显示是"bind_txt",点击进入绑定页面;当默认显示的是"unbind_txt",点击进入解绑页面
						Intent intent = new Intent(this, UnbindEmailActivity.class);
						startActivity(intent);		
					}else{
						showToast(getString("cannot_unbind_msg"), Toast.LENGTH_SHORT);
					}
				}
			}
						
		}

	}

}
