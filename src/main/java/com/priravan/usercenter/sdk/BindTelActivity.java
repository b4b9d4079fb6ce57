/*
 * Binds a phone number to the signed-in user through an SMS-style code, following the same flow as
 * the email binding screen. createView registers with FormDataManager for countdown callbacks,
 * shows the safety level and starts LoadHeaderRunnable. "Get code" validates the number and
 * requests a code of type "2"; the countdown arrives as handler code 1 and locks the button and
 * number field, reposting itself each second with one less. "Bind" validates the number with the
 * code and runs BindTelTask.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

public class BindTelActivity extends BaseActivity implements View.OnClickListener,CountDownListener {
	private View rootView;
	private ImageView headImage;
	private TextView safeLevelText;
	private EditText telEdit;
	private Button getCodeButton;
	private EditText codeEdit;
	private Button bindButton;
	private FormDataManager presenter;
	UserInfo userInfo;
	CPInfo cpInfo;
	/**
	 * Shared across taps; each "get code" request overwrites its number and sets type "2".
	 */
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	@Override
	public String getActionTitle() {
		return getString("title_bind_tel");
	}

	@Override
	public View createView() {
		presenter = new FormDataManager(this);
		presenter.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this, getLayoutId("anzhi_update_bind_tel"), null);
		bindButton = (Button) findViewByName(rootView, "bind_tv");
		safeLevelText = (TextView) findViewByName(rootView, "safe_level_tim");
		telEdit = (EditText) findViewByName(rootView, "tel_et");
		codeEdit = (EditText) findViewByName(rootView, "code_et");
		getCodeButton = (Button) findViewByName(rootView, "getcode_b");
		headImage = (ImageView) findViewByName(rootView, "head_textview");
		Bitmap headBitmap = AnzhiUserCenter.getInstance().getImageHeader();
		if(headBitmap != null)headImage.setImageBitmap(FormDataManager.toRoundBitmap(headBitmap));
		bindButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// Level 1 (red) when the user has neither phone nor email, level 3 (green) when both
		// exist, otherwise level 2 (red); nothing is shown or loaded when the user info is null.
		if(userInfo != null){
			if(TextUtils.isEmpty(userInfo.tel) && TextUtils.isEmpty(userInfo.email)){
				safeLevelText.setTextColor(Color.RED);
				safeLevelText.setText(getString("bind_safe_level1"));
			}else{
				if(!TextUtils.isEmpty(userInfo.tel) && !TextUtils.isEmpty(userInfo.email)){
					safeLevelText.setTextColor(Color.GREEN);
					safeLevelText.setText(getString("bind_safe_level3"));
				}else{
					safeLevelText.setTextColor(Color.RED);
					safeLevelText.setText(getString("bind_safe_level2"));
				}
			}
			cachedThreadPool.execute(new LoadHeaderRunnable(this));
		}
		return rootView;
	}

	@Override
	protected void changeButtonStatusByInput(int viewId,CharSequence s) {
		// The bind button reacts only to text in the code field.
		if(codeEdit.getId() == viewId){
			changeButtonStatus(bindButton,s,1);
		}
	}

	@Override
	protected void onDestroy() {
		if(presenter == null) presenter = new FormDataManager(this);
		// Removes this screen from the presenter's countdown listeners before the activity goes
		// away.
		presenter.removeCountDownListener(this);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v == getCodeButton){
			String tel = telEdit.getText().toString();
			// A number that fails validation leaves the button and field unlocked, since no code
			// is requested.
			boolean result = presenter.validateTel(tel);
			if(result){
				authCodeInfo.setTel(tel);
				authCodeInfo.setType("2");
				presenter.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}

		}else if (v == bindButton) {
			String authCode = codeEdit.getText().toString();
			String tel = telEdit.getText().toString();
			boolean result = presenter.validateTelAndAuthCode(tel,authCode);
			if(result){
				new BindTelTask(this, tel, authCode).execute();
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Code 0 delivers the header bitmap loaded by LoadHeaderRunnable.
				headImage.setImageBitmap(FormDataManager.toRoundBitmap((Bitmap)msg.obj));
				break;
			case 1:
				Integer count = (Integer)msg.obj;
				// With count 2 the button shows the waiting text for 2, then for 1 a second later;
				// when a message carries 0 the label is restored and the number field is unlocked.
				if(count.intValue() == 0){//重数完成
					getCodeButton.setText(getString("get_authcode_txt"));
					getCodeButton.setEnabled(true);

					telEdit.setEnabled(true);
					getCodeButton.setFocusable(true);
					telEdit.setFocusable(true);
				}else{//显示重数的数字
					getCodeButton.setEnabled(false);
					getCodeButton.setFocusable(false);
					telEdit.setEnabled(false);
					telEdit.setFocusable(false);
					getCodeButton.setText(getString("get_authcode_waiting_txt", new Object[]{count}));

					//处理此等待状态的响应
					Integer nextCount = count.intValue()-1;
					// BindTelMessageTask carries the decremented count one second ahead; the count
					// in each message is what gets displayed.
					postDelayed(new BindTelMessageTask(this, nextCount), 1000);
				}
				break;
		}
	}

	@Override
	public void startCountDown(int type, int count) {
		// The presenter's type is passed through as the message code, and only code 1 runs the
		// countdown on this screen.
		sendMessage(type, Integer.valueOf(count));
	}


}
