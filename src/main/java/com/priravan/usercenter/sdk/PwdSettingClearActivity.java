/*
 * Payment password reset form verified by an SMS code, built like PwdSettingActivity. A
 * FormDataManager presenter validates input, sends the code with type "5" and starts the
 * countdown, and onHandlerMessage counts the button label down once a second. Submitting a valid
 * code runs PasswordClearTask with it.
 */
package com.priravan.usercenter.sdk;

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
 * 付款密码重置
 *
 */
public class PwdSettingClearActivity extends BaseActivity implements View.OnClickListener,CountDownListener{

	private View rootView;
	EditText telEdit;
	private Button getCodeButton;
	private EditText codeEdit;
	private Button submitButton;
	private UserInfo userInfo;
	CPInfo cpInfo;
	private FormDataManager presenter;
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();
	
	@Override
	public String getActionTitle() {
		return getString("title_clear_paypwd");
	}

	@Override
	public View createView() {
		presenter = new FormDataManager(this);
		presenter.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this, getLayoutId("anzhi_charge_pwd_setting_clear"), null);
		telEdit = (EditText)this.findViewByName(rootView, "nameid_tel");
		// Logs and prefills the known phone number; otherwise the field stays empty for typing.
		if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getTel())){
			Logger.error("PwdSettingClearActivity", "clear pwd tel:"+userInfo.getTel());
			telEdit.setText(userInfo.getTel());
		}
		getCodeButton = (Button)this.findViewByName(rootView, "getcode_tv");
		codeEdit = (EditText)this.findViewByName(rootView, "code_edittext");
		submitButton = (Button)this.findViewByName(rootView, "submit");
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	protected void onDestroy() {
		// Creates a presenter if createView never ran, so removeCountDownListener always has an
		// object to call.
		if(presenter==null){
			presenter = new FormDataManager(this);
		}
		presenter.removeCountDownListener(this);
		super.onDestroy();
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Integer count = (Integer) msg.obj;
			// Zero re-enables the code button and phone field; a positive count locks them.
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
				// E.g. count 5 shows the waiting text with 5 and passes 4 to a PwdClearMessageTask
				// run 1000 ms later.
				count = count - 1;
				this.postDelayed(new PwdClearMessageTask(this,count), 1000);
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		
		if(view == this.getCodeButton){
			String tel = telEdit.getText().toString();
			// The phone is validated before anything is stored in authCodeInfo or sent.
			if(presenter.validateTel(tel)){
				authCodeInfo.setTel(tel);
	        	authCodeInfo.setType("5");
	        	presenter.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}
			
		}else if(view == this.submitButton){
			String tel;
			if(TextUtils.isEmpty(userInfo.getTel())){
				 tel = telEdit.getText().toString();
			}else{
				 tel = userInfo.getTel();
			}
			String authCode = codeEdit.getText().toString();
			// Only the auth code is checked here; an invalid code starts no task.
			if(presenter.validateAuthCode(authCode)){
				PasswordClearTask pwdClearTask = new PasswordClearTask(this,authCode);
	    		pwdClearTask.execute(new Void[0]);
			}
		}
		
	}

	@Override
	public void startCountDown(int countDownTag, int timer) {
		// Converts the presenter's countdown start into a handler message carrying the timer as
		// its count.
		this.sendMessage(countDownTag, timer);
		
	}

}
