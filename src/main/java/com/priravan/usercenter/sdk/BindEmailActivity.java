/*
 * Binds an email address to the signed-in user through a code sent to that address. createView
 * registers this screen as a countdown listener on FormDataManager, colours a safety level from
 * which contacts exist, and starts loading the header picture. "Get code" validates the address
 * and asks the presenter to send a code. startCountDown turns the presenter's callback into a
 * handler message whose code is the callback's type; only code 10 runs the countdown here,
 * disabling the button and the address field once per second until the count reaches zero. "Bind"
 * validates both fields and runs BindEmailTask.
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

/**
 * 绑定邮箱
 *
 */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener,CountDownListener{
	private View rootView;
	private ImageView headImage;
	private TextView safeLevelText;
	private EditText emailEdit;
	private Button getCodeButton;
	private EditText codeEdit;
	private Button bindButton;
	/**
	 * One instance is reused for every request; the address and type "0" are overwritten on each
	 * "get code" tap.
	 */
	AuthCodeInfo authCodeInfo = new AuthCodeInfo() ;
	private FormDataManager presenter;
	UserInfo userInfo;
	CPInfo cpInfo;

	@Override
	public String getActionTitle() {
		return getString("title_bind_email");
	}

	@Override
	public View createView() {
		presenter = new FormDataManager(this);
		presenter.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this, getLayoutId("anzhi_update_bind_email"), null);
		bindButton = (Button) findViewByName(rootView, "bind_tv");
		safeLevelText = (TextView) findViewByName(rootView, "safe_level_tim");
		codeEdit = (EditText) findViewByName(rootView, "code_et");
		headImage = (ImageView) findViewByName(rootView, "head_textview");
		Bitmap headBitmap = AnzhiUserCenter.getInstance().getImageHeader();
		if(headBitmap != null)headImage.setImageBitmap(FormDataManager.toRoundBitmap(headBitmap));
		getCodeButton = (Button) findViewByName(rootView, "getcode_b");
		emailEdit = (EditText) findViewByName(rootView, "email_et");
		bindButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// Safety level: no phone and no email gives level 1 in red, both present gives level 3 in
		// green, and only one of them gives level 2 in red. The header load starts only when a
		// user is known.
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
			cachedThreadPool.execute(new BindEmailImageLoadTask(this));
		}
		return rootView;
	}
	@Override
	protected void changeButtonStatusByInput(int viewId,CharSequence s) {
		// Only edits to the code field change the bind button; the email field has no effect on
		// it.
		if(codeEdit.getId() == viewId){
			changeButtonStatus(bindButton,s,1);
		}
	}
	@Override
	protected void onDestroy() {
		if(presenter == null) presenter = new FormDataManager(this);
		// Unregisters this activity so the presenter stops holding it as a countdown listener
		// after destruction.
		presenter.removeCountDownListener(this);
		super.onDestroy();
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Code 0 carries the loaded header bitmap, which is shown rounded like the one set
				// in createView.
				headImage.setImageBitmap(FormDataManager.toRoundBitmap((Bitmap)msg.obj));
				break;
			case 10:
				Integer count = (Integer)msg.obj;
				// Countdown example: count 3 shows the waiting text with 3 and posts 2 one second
				// later, then 1, then 0. At 0 the original label comes back and the button and
				// email field are enabled and focusable again.
				if(count.intValue() == 0){//重数完成
					getCodeButton.setText(getString("get_authcode_txt"));
					getCodeButton.setEnabled(true);
					emailEdit.setEnabled(true);
					getCodeButton.setFocusable(true);
					emailEdit.setFocusable(true);
				}else{//显示重数的数字
					getCodeButton.setEnabled(false);
					getCodeButton.setFocusable(false);
					emailEdit.setEnabled(false);
					emailEdit.setFocusable(false);
					getCodeButton.setText(getString("get_authcode_waiting_txt", new Object[]{count}));

					//处理此等待状态的响应
					Integer nextCount = count.intValue()-1;
					// The next step is posted with the count lowered by one, so the countdown
					// needs one message per second; each step locks the address so that it cannot
					// change while a code is pending.
					postDelayed(new BindEmailMessageTask(this, nextCount), 1000);
				}
				break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v == getCodeButton){
			String email = emailEdit.getText().toString();
			// On failed validation nothing is sent and the countdown never starts.
			boolean result = presenter.validateEmail(email);
			if(result){
				authCodeInfo.setEmail(email);
				authCodeInfo.setType("0");
				presenter.sendEmailAuthCode(cpInfo, authCodeInfo);
			}

		}else if (v == bindButton) {
			String email = emailEdit.getText().toString();
			String authCode = codeEdit.getText().toString();
			boolean result = presenter.validateEmailAndAuthCode(email,authCode);
			if(result){
				new BindEmailTask(this, email, authCode).execute();
			}
		}
	}

	@Override
	public void startCountDown(int type, int count) {
		// The type becomes msg.what, so it must match the case that onHandlerMessage expects.
		sendMessage(type, Integer.valueOf(count));
	}
}
