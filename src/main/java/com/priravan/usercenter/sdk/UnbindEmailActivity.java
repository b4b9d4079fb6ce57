/*
 * Unbinds the logged-in user's email after an auth code check. The stored address is shown masked.
 * The code button sends a type "1" code to that address through FormDataManager, whose countdown
 * ticks come back through startCountDown into onHandlerMessage. The unbind button checks the
 * address and the typed code, then starts UnbindEmailTask. The countdown listener added in
 * createView is removed in onDestroy.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

/**
 * 原来电子邮箱解绑界面
 */
public class UnbindEmailActivity extends BaseActivity implements View.OnClickListener,CountDownListener {
	private Button getCodeButton;
	private Button unbindButton;
	private EditText emailEt;
	private EditText codeEt;
	private View view;
	private FormDataManager validator;
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();
	UserInfo userInfo;
	CPInfo cpInfo;
	
	@Override
	public String getActionTitle() {
		return getString("title_unbind_email");
	}
	
	@Override
	public View createView() {
		validator = new FormDataManager(this);
		validator.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();

		view = View.inflate(this, getLayoutId("anzhi_update_bind_email_clear"), null);
		unbindButton = (Button) findViewByName(view, "bind_tv");
		codeEt = (EditText) findViewByName(view, "code_et");
		getCodeButton = (Button) findViewByName(view, "getcode_b");
		emailEt = (EditText) findViewByName(view, "email_et");
		
		unbindButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		if(userInfo!=null){
			emailEt.setText(userInfo.email.substring(0, 3).concat("****").concat(userInfo.email.substring(userInfo.email.indexOf("@"))));
		}
		return view;
	}

	@Override
	protected void onDestroy() {
		// Creating a validator when createView never ran keeps removeCountDownListener from
		// running on null.
		if(validator==null){
			validator = new FormDataManager(this);
		}
		validator.removeCountDownListener(this);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		if(v==getCodeButton){
			// Uses the real address from userInfo, never the masked text in emailEt.
			if(validator.validateEmail(userInfo.getEmail())){
				authCodeInfo.setEmail(userInfo.getEmail());
				authCodeInfo.setType("1");
				validator.sendEmailAuthCode(cpInfo, authCodeInfo);
			}
		}else if(v==unbindButton){
			String code = codeEt.getText().toString();
			if(validator.validateEmailAndAuthCode(userInfo.getEmail(), code)){
				new UnbindEmailTask(this,code).execute(new Void[0]);
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Countdown ticks arrive with what 10, so the tag passed to startCountDown must be 10. A
		// non-zero count locks the button and field and schedules count-1 one second later. Zero
		// unlocks them.
		case 10:
			Integer count = (Integer) msg.obj;
			if(count==0){
				//update ui
				getCodeButton.setText(getString("get_authcode_txt"));
				getCodeButton.setEnabled(true);
				emailEt.setEnabled(true);
				getCodeButton.setFocusable(true);
				emailEt.setFocusable(true);
			}else{
				//update ui
				getCodeButton.setEnabled(false);
				emailEt.setEnabled(false);
				getCodeButton.setFocusable(false);
				emailEt.setFocusable(false);
				getCodeButton.setText(getString("get_authcode_waiting_txt",new Object[]{count}));
				int nextCount = count-1;
				postDelayed(new UnbindEmailMessageTask(this,nextCount), 1000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void startCountDown(int tag, int countValue) {
		sendMessage(tag, Integer.valueOf(countValue));
	}



}
