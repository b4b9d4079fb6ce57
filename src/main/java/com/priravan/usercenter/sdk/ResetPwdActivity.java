/*
 * Lets a user who is not logged in set a new password for the account named by the "loginName"
 * intent extra. A click checks that the two entries match, then runs ResetPwdNotLoginProtocol
 * through doAsync, and onPostExecute receives the reply. On status 200 it opens LoginActivity,
 * tells any registered reset callback to clear, and closes this screen. Any other status only
 * shows the server's message.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.ResetPwdNotLoginProtocol;

/**
 * 重设密码界面
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText newPwdEt;
	private EditText confirmPwdEt;
	private RelativeLayout confirmPwdLayout;
	private Button submitButton;
	private FormDataManager validator;
	private CPInfo cpInfo;
	private String loginName;

	@Override
	public String getActionTitle() {
		return getString("anzhi_reset_pwd");
	}

	@Override
	public View createView() {
		validator = new FormDataManager(this);
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		View rootView = View.inflate(this, getLayoutId("anzhi_reset_pwd"), null);

		newPwdEt = (EditText) findViewByName(rootView, "newPwd_et");
		confirmPwdEt = (EditText) findViewByName(rootView, "confirmPwd_et");
		// Only the confirmation field is watched, so the submit button's state follows that field
		// alone.
		confirmPwdEt.addTextChangedListener(mWatcher);
		confirmPwdLayout = (RelativeLayout) findViewByName(rootView, "confirm_pwd_layout");
		submitButton = (Button) findViewByName(rootView, "submit");
		submitButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is null when the extra is absent. It is sent unchanged together with the new
		// password.
		loginName = getIntent().getStringExtra("loginName");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHandlerMessage(Message msg) {
	}

	@Override
	public void onClick(View v) {
		// Every click on a registered view lands here, and only submit is registered.
		String newPWD = newPwdEt.getText().toString();
		String confirmPWD = confirmPwdEt.getText().toString();
		if(validator.validatePasswordMatch(newPWD, confirmPWD)){
			setProtocol(new ResetPwdNotLoginProtocol(this, cpInfo, newPWD,loginName));
			doAsync(this);
		}
	}

	@Override
	protected void changeButtonStatusByInput(int viewId, CharSequence s) {
		if(confirmPwdEt.getId()==viewId)changeButtonStatus(submitButton,s,6);
	}

	@Override
	protected void onPostExecute(int stateCode, String content, Object data) {
		switch (stateCode) {
		case 200:
			showToast(content, Toast.LENGTH_SHORT);
			startActivity(new Intent(this,LoginActivity.class));
			// The reset callback is optional, so it is called only when one is set.
			if(AnzhiUserCenter.getInstance().getResetPwdCallback()!=null){
				AnzhiUserCenter.getInstance().getResetPwdCallback().onClear();
			}
			finish();
			break;
		default:
			showToast(content, Toast.LENGTH_SHORT);
			break;

		}

	}

}
