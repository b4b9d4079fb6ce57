/*
 * Unbinds the logged-in user's phone number after an auth code check. The stored number is shown
 * masked. The code button sends a type "3" code to that number through FormDataManager, whose
 * countdown ticks come back through startCountDown into onHandlerMessage. The unbind button checks
 * the number and the typed code, then starts UnbindTelTask. The countdown listener added in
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
 * 原来手机号码解绑界面
 */
public class UnbindTelActivity extends BaseActivity implements View.OnClickListener,CountDownListener {
	private Button getCodeButton;
	private Button unbindButton;
	private EditText telEt;
	private EditText codeEt;
	private View view;
	private FormDataManager validator;
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();
	UserInfo userInfo;
	CPInfo cpInfo;
	
	@Override
	public String getActionTitle() {
		return getString("title_unbind_tel");
	}
	
	@Override
	public View createView() {
		validator = new FormDataManager(this);
		validator.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();

		view = View.inflate(this, getLayoutId("anzhi_update_bind_tel_clear"), null);
		unbindButton = (Button) findViewByName(view, "bind_tv");
		telEt = (EditText) findViewByName(view, "tel_et");
		codeEt = (EditText) findViewByName(view, "code_et");
		getCodeButton = (Button) findViewByName(view, "getcode_b");
		
		// Shows the first three digits, five stars and the last three: "12345678901" becomes
		// "123*****901". userInfo must be set here, and the number must be at least three
		// characters long.
		telEt.setText(userInfo.tel.substring(0, 3).concat("*****").concat(userInfo.tel.substring(userInfo.tel.length()-3)));
		getCodeButton.setOnClickListener(this);
		unbindButton.setOnClickListener(this);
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
			// Uses the number from userInfo, so the masked text in telEt is never sent.
			String tel = userInfo.getTel();
			if(validator.validateTel(tel)){
				authCodeInfo.setTel(tel);
				authCodeInfo.setType("3");
				validator.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}
		}else if(v==unbindButton){
			String code = codeEt.getText().toString();
			String tel = userInfo.getTel();
			if(validator.validateTelAndAuthCode(tel, code)){
				new UnbindTelTask(this,tel,code).execute(new Void[0]);
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Countdown ticks arrive with what 1, so the tag passed to startCountDown must be 1. A
		// non-zero count locks the button and field and schedules count-1 one second later. Zero
		// unlocks them.
		case 1:
			Integer count = (Integer) msg.obj;
			if(count==0){
				//update ui
				getCodeButton.setText(getString("get_authcode_txt"));
				getCodeButton.setEnabled(true);
				telEt.setEnabled(true);
				getCodeButton.setFocusable(true);
				telEt.setFocusable(true);
			}else{
				//update ui
				getCodeButton.setEnabled(false);
				getCodeButton.setFocusable(false);
				telEt.setEnabled(false);
				telEt.setFocusable(false);
				getCodeButton.setText(getString("get_authcode_waiting_txt",new Object[]{count}));
				int nextCount = count-1;
				postDelayed(new UnbindTelMessageTask(this,nextCount), 1000);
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
