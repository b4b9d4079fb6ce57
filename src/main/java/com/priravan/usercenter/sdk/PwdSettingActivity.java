/*
 * Payment password setup form verified by an SMS code. createView builds the FormDataManager
 * presenter, which validates input, sends the code and starts the countdown through
 * startCountDown; onClick either requests a code or submits the new password with PasswordSetTask.
 * The countdown arrives as message 1 in onHandlerMessage, which schedules PwdSettingMessageTask
 * with the next value every second until it reaches zero.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

/**
 * 付款安全密码设置界面
 *
 */
public class PwdSettingActivity extends BaseActivity implements android.view.View.OnClickListener,CountDownListener{
	
	private View rootView;
	private EditText firstPwdEdit;
	private EditText confirmPwdEdit;
	private Button submitButton;
	
	private Button getCodeButton;
	private EditText codeEdit;
	EditText telEdit;
	
	UserInfo userInfo;
	CPInfo cpInfo;
	private FormDataManager presenter;
	/**
	 * Reused across requests; tel and type are overwritten before each send.
	 */
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();
	
	@Override
	public String getActionTitle() {
		return getString("title_set_paypwd");
	}

	@Override
	public View createView() {
		presenter = new FormDataManager(this);
		// Paired with removeCountDownListener in onDestroy.
		presenter.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this, getLayoutId("anzhi_charge_pwd_setting"), null);
		firstPwdEdit = (EditText)findViewByName(rootView, "pwd_first");
		
		confirmPwdEdit = (EditText)findViewByName(rootView, "pwd_yuan");
		
		submitButton = (Button)findViewByName(rootView, "submit");
		submitButton.setOnClickListener(this);
		
		telEdit = (EditText)this.findViewByName(rootView, "tel_et");
		// A known phone number is prefilled; otherwise the user types one.
		if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getTel())){
			telEdit.setText(userInfo.getTel());
		}
		
		getCodeButton = (Button)findViewByName(rootView, "getcode_tv");
		getCodeButton.setOnClickListener(this);
		
		codeEdit = (EditText)findViewByName(rootView, "code_edittext");
		
		return rootView;
	}
	
	@Override
	protected void onDestroy() {
		if(presenter!=null){
			presenter.removeCountDownListener(this);
		}
		super.onDestroy();
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		
		if (view == this.submitButton) {
			String firstPwd = firstPwdEdit.getText().toString();
			String confirmPwd = confirmPwdEdit.getText().toString();
			String tel;
			if(TextUtils.isEmpty(userInfo.getTel())){
				 tel = telEdit.getText().toString();
			}else{
				 tel = userInfo.getTel();
			}
			
			String authCode = codeEdit.getText().toString();
			// The auth code is checked before the passwords; PasswordSetTask gets the confirmed
			// password and the code only when both checks pass.
			if(presenter.validateAuthCode(authCode)){
				if(presenter.validatePasswordMatch(confirmPwd,firstPwd)){	
					PasswordSetTask passwordSetTask = new PasswordSetTask(this,confirmPwd,authCode);
					passwordSetTask.execute(new Void[0]);	
				}else{
					// A mismatch clears both password fields so the user enters them again.
					firstPwdEdit.setText(null);
	    			confirmPwdEdit.setText(null);
				}
			}
		}else if(view == this.getCodeButton){
			String tel = telEdit.getText().toString();
			// Code type "4" is sent for this form; PwdSettingClearActivity sends "5".
			if(presenter.validateTel(tel)){
				authCodeInfo.setTel(tel);
	        	authCodeInfo.setType("4");
	        	presenter.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}
		}

	}

	@Override
	public void onHandlerMessage(Message msg) {
		Logger.error("PwdSettingActivity", "onHandlerMessage:"+this);
		switch (msg.what) {
		case 1:
			Integer count = (Integer) msg.obj;
			// Zero ends the countdown and re-enables the button and phone field; any other value
			// keeps them locked.
			if (count.intValue() == 0) {
				getCodeButton.setText(this.getString("get_authcode_txt"));
				getCodeButton.setEnabled(true);
				telEdit.setEnabled(true);
				getCodeButton.setFocusable(true);
				telEdit.setFocusable(true);
				
			} else {
				getCodeButton.setEnabled(false);
				getCodeButton.setFocusable(false);
				telEdit.setEnabled(false);
				telEdit.setFocusable(false);
				getCodeButton.setText(this.getString(
						"get_authcode_waiting_txt", count));
				// E.g. count 3 shows the waiting text with 3 and hands 2 to a
				// PwdSettingMessageTask posted 1000 ms later.
				count = count - 1;
				this.postDelayed(new PwdSettingMessageTask(this,count), 1000);
			}
			break;
		}
		
	}

	@Override
	protected void changeButtonStatusByInput(int viewId, CharSequence s) {
		// Only input in the first password field updates the submit button's state.
		if(this.firstPwdEdit.getId()==viewId){
    		changeButtonStatus(submitButton, s, 1);
    	}
		
	}

	@Override
	public void startCountDown(int countDownTag, int timer) {
		// Turns the presenter's countdown start into a handler message carrying the timer, so
		// onHandlerMessage sees it when the tag is 1.
		this.sendMessage(countDownTag, timer);
		
	}
	

}
