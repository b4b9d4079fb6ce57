/*
 * Registration screen with two swipeable pages: a plain account page and a phone-number page that
 * needs an auth code. On every creation it asks CacheLoginNameTask for a suggested account name in
 * the background, and onHandlerMessage fills in that name and a random six-digit password. Tab
 * taps and page swipes both end in switchTabHost, with currentTab shared between this class and
 * RegisterUIPageChangeListener. FormDataManager validates input, sends auth codes and feeds
 * countdown ticks back through startCountDown. Both register buttons funnel into doRegister, which
 * starts RegisterTask.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,CountDownListener{
	/**
	 * focusState values for the phone page: FOCUS_INITIAL before anything happens, FOCUS_PASSWORD
	 * once the password field gains focus, and FOCUS_CODE_AFTER_PASSWORD once the code field has
	 * taken focus after it.
	 */
	private static final int FOCUS_CODE_AFTER_PASSWORD = 2;
	private static final int FOCUS_INITIAL = 1;
	private static final int FOCUS_PASSWORD = 10;
	private View normalView;
	private View telView;
	private ImageButton qqButton;
	private ImageButton weiboButton;
	private TextView normalTab;
	private TextView telTab;
	private View dividerLeft;
	private View dividerRight;
	private ViewPager viewPager;
	/**
	 * Selected page: 0 is the plain account page and 1 the phone page. It must match the order of
	 * tabViews, because it is passed straight to viewPager.setCurrentItem.
	 */
	private int currentTab = 0;

	private CheckBox normalCheckBox;
	private TextView normalAgreementTv;
	private EditText normalPwdEt;
    private ImageView accountDeleteIv;
    private ImageView pwdDeleteIv;

	private CheckBox telCheckBox;
	private TextView telAgreementTv;
	private EditText telNameEt;
	private EditText telPwdEt;
	private EditText telCodeEt;
	private TextView getCodeTv;

	/**
	 * One instance serves every code request: getCodeTv stores the phone number and type in it,
	 * and phone registration later reads its valid code.
	 */
	private AuthCodeInfo authCodeInfo = new AuthCodeInfo();
	private List tabViews;
	private FormDataManager inputChecker;
 
	@Override
	public String getActionTitle() {
		return getString("title_register");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog opened here stays up until the handler receives message 0 or 2.
		loadData();
	}

	/**
	 * 异步加载注册账号
	 */
	private void loadData() {
		showProgressDialogNoFullScreen();
		// The lookup runs on the shared cachedThreadPool, and its outcome arrives as a message in
		// onHandlerMessage.
		cachedThreadPool.execute(new CacheLoginNameTask(this));
	}

	@Override
	public View createView() {
		// One FormDataManager validates every field and reports code countdowns to this activity.
		// The listener is removed again in onDestroy.
		inputChecker = new FormDataManager(this);
		inputChecker.addCountDownListener(this);
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		View rootView = View.inflate(this, getLayoutId("anzhi_register"), null);
		viewPager = (ViewPager) findViewByName(rootView, "viewPager");
		dividerLeft = findViewByName(rootView, "divider_left");
		dividerRight = findViewByName(rootView, "divider_right");

		normalTab = (TextView) findViewByName(rootView, "normal_reg");
		normalTab.setOnClickListener(this);
		telTab = (TextView) findViewByName(rootView, "tel_reg");
		telTab.setOnClickListener(this);

		initNormalView();
		initTelView();
		// The list position is the page index: the normal page is at 0 and the phone page at 1.
		tabViews = new ArrayList();
		tabViews.add(normalView);
		tabViews.add(telView);
		viewPager.setAdapter(new MyPagerAdapter(tabViews));
		viewPager.setCurrentItem(0);
		currentTab = 0;
		// Colours the tabs for page 0 before any page event arrives.
		switchTabHost();
		viewPager.setOnPageChangeListener(new RegisterUIPageChangeListener(this));

		return rootView;
	}

	@Override
	protected void onDestroy() {
		// inputChecker is still null if createView never ran, and this guard keeps onDestroy from
		// failing in that case.
		if(inputChecker!=null){
			inputChecker.removeCountDownListener(this);			
		}
		super.onDestroy();
	}
	private void initTelView() {
		telView = View.inflate(this, getLayoutId("anzhi_tel_register"), null);
		telAgreementTv = (TextView) findViewByName(telView, "tel_readper");
		telAgreementTv.setOnClickListener(this);
		telCheckBox = (CheckBox) findViewByName(telView, "tel_check_box");
		telButton = (Button) findViewByName(telView, "tel_button1");
		telButton.setOnClickListener(this);
		telCodeEt = (EditText) findViewByName(telView, "code_edittext");
		telNameEt = (EditText) findViewByName(telView, "nameid_tel");
		telPwdEt = (EditText) findViewByName(telView, "pwdid_tel");
		
		getCodeTv = (TextView) findViewByName(telView, "getcode_tv");
		getCodeTv.setOnClickListener(this);
		
		// Both phone fields report focus changes so that onFocusChange can send focus back from
		// the code field to the password field.
		telCodeEt.setOnFocusChangeListener(this);
		telPwdEt.setOnFocusChangeListener(this);
		// Watching the phone password lets its length switch telButton on and off in
		// changeButtonStatusByInput.
		telPwdEt.addTextChangedListener(mWatcher);
	}



	private void initNormalView() {
		normalView = View.inflate(this, getLayoutId("anzhi_normal_register"), null);
		accountEt = (EditText) findViewByName(normalView, "nameid");
		normalPwdEt = (EditText) findViewByName(normalView, "pwdid");
		// The account field only toggles its clear icon. The password field also decides whether
		// normalButton is enabled.
		accountEt.addTextChangedListener(mWatcher);
		normalPwdEt.addTextChangedListener(mWatcher);
		
		normalAgreementTv = (TextView) findViewByName(normalView, "normal_readper");
		normalCheckBox = (CheckBox) findViewByName(normalView, "normal_check_box");
		normalButton = (Button) findViewByName(normalView, "normal_button1");
		accountDeleteIv = (ImageView) findViewByName(normalView, "ib_account_delete");
		accountDeleteIv.setOnClickListener(this);
		pwdDeleteIv = (ImageView) findViewByName(normalView, "ib_pwd_delete");
		pwdDeleteIv.setOnClickListener(this);
		
		normalButton.setOnClickListener(this);
		normalAgreementTv.setOnClickListener(this);
		
		
		qqButton = (ImageButton) findViewByName(normalView, "btn_qq");
		qqButton.setOnClickListener(this);
		weiboButton = (ImageButton) findViewByName(normalView, "btn_weibo");
		weiboButton.setOnClickListener(this);
	}
	@Override
	protected void changeButtonStatusByInput(int viewId, CharSequence s) {
		if(accountEt.getId()==viewId){
			if(s.length()>0){
				accountDeleteIv.setVisibility(View.VISIBLE);
			}else{
				accountDeleteIv.setVisibility(View.INVISIBLE);
			}
		}else if(normalPwdEt.getId()==viewId){
			if(s.length()>0){
				pwdDeleteIv.setVisibility(View.VISIBLE);
				normalButton.setEnabled(true);
			}else{
				pwdDeleteIv.setVisibility(View.INVISIBLE);
				normalButton.setEnabled(false);
			}
		}else if(telPwdEt.getId()==viewId){
			if(s.length()>0){
				telButton.setEnabled(true);
			}else{
				telButton.setEnabled(false);
			}
		}
	
	}


	/**
	 * Builds six decimal digits one at a time, so leading zeros are kept: drawing 0, 4, 7, 0, 1, 9
	 * gives "047019".
	 */
	private String generateRandomCode() {
		SecureRandom random = new SecureRandom();
		String result = "";
		while (result.length() < 6) {
			result += random.nextInt(10);
		}
		return result;
	}
	
	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Message 0 carries the suggested name. An empty name leaves the form untouched, but the
		// progress dialog is still dismissed.
		case 0:
			// 加载用户注册数据成功
			String userName = (String) msg.obj;
			if (!TextUtils.isEmpty(userName)) {
				accountEt.setText(userName);
				accountDeleteIv.setVisibility(View.VISIBLE);
				// Puts the cursor after the last character of the filled-in name.
				Selection.setSelection(accountEt.getText(), userName.length());
				// A suggested name comes with a random password, so the register button can be
				// enabled at once.
				normalPwdEt.setText(generateRandomCode());
                pwdDeleteIv.setVisibility(View.VISIBLE);
                normalButton.setEnabled(true);
			}
			dismissProgress();
			break;
		// Message 1 is one countdown tick, and obj holds the seconds left.
		case 1:
			Integer count = (Integer) msg.obj;
			// At zero the code link and the phone field become usable again, and no further tick
			// is scheduled.
			if(count==0){
				getCodeTv.setText(getString("get_authcode_txt"));
				getCodeTv.setEnabled(true);
				//update ui
				getCodeTv.setFocusable(true);
				telNameEt.setEnabled(true);
				telNameEt.setFocusable(true);
			}else{
				//update ui
				getCodeTv.setEnabled(false);
				getCodeTv.setFocusable(false);
				getCodeTv.setText(getString("get_authcode_waiting_txt",new Object[]{count}));
				telNameEt.setEnabled(false);
				telNameEt.setFocusable(false);
				
				// Each non-zero tick schedules the next value one second later: 3 is shown, then
				// 2, then 1, and 0 finally unlocks the controls.
				int after = count-1;
				postDelayed(new RegisterMessageTask(this,after), 1000);
			}
			break;
		// Message 2 reports that the name lookup failed.
		case 2:
			showToast(getString("username_failed"), Toast.LENGTH_SHORT);
			dismissProgress();
			break;

		default:
			break;
		}
	}

	/**
	 * Highlights the selected tab's text and divider in orange and greys out the other tab.
	 * Callers must set currentTab first.
	 */
	public void switchTabHost() {
		if (currentTab == 0) {
			normalTab.setTextColor(Color.rgb(238, 138, 5));
			dividerLeft.setBackgroundColor(Color.rgb(238, 138, 5));
			telTab.setTextColor(Color.rgb(115, 115, 115));
			dividerRight.setBackgroundColor(Color.rgb(229, 229, 229));
		} else {
			normalTab.setTextColor(Color.rgb(115, 115, 115));
			dividerRight.setBackgroundColor(Color.rgb(238, 138, 5));
			telTab.setTextColor(Color.rgb(238, 138, 5));
			dividerLeft.setBackgroundColor(Color.rgb(229, 229, 229));

		}

	}

	/**
	 * 提示手机注册输入框的错误信息
	 */

	private boolean checkTelInput(String name, String pwd, String code) {
		// Stops at the first failing check, in this order: phone number, auth code, password,
		// agreement box.
		return inputChecker.validateTel(name)
				&& inputChecker.validateAuthCode(code)
				&& inputChecker.validatePasswordMatch(pwd, pwd)
				&& inputChecker.validateProtocolChecked(telCheckBox);
	}

	/**
	 * 提示普通注册输入框的错误信息
	 */

	private boolean checkNormalInput(String nameStr, String pwd) {
		// Checks the name, then the password, then the agreement box. A failed password check also
		// moves focus to the password field.
		if (inputChecker.validateUserName(nameStr)) {
			if (!inputChecker.validatePasswordMatch(pwd,pwd)) {
				normalPwdEt.requestFocus();
			} else if (inputChecker.validateProtocolChecked(normalCheckBox)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 弹出协议对话框
	 */

	public void showDialog() {
		// The OK button has no listener and only closes the dialog. Both agreement links open this
		// same dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(getStringId("register_treat"))
				.setTitle(getStringId("register_treat_title"))
				.setPositiveButton(getStringId("ok"), null).create();
		dialog.show();
	}

	/**
	 * Set to 1 by every touch and cleared when the phone password gains focus, so onFocusChange
	 * can tell whether the code field got focus from a touch.
	 */
	int touchFlag = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The flag is set before dispatch, so any focus change caused by this touch already sees
		// it.
		touchFlag = 1;
		return super.dispatchTouchEvent(ev);
	}

	private int focusState = FOCUS_INITIAL;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.error("RegisterActivity", "" + hasFocus + v.toString());
		// When focus reaches the code field straight from the password field without a touch, it
		// is sent back to the password field. A tap on the code field keeps focus there.
		if (v.getId() == telCodeEt.getId()) {
			if (hasFocus && focusState == FOCUS_PASSWORD) {
				// Recording the move means that a later focus on the code field, with no visit to
				// the password field in between, is left alone.
				focusState = FOCUS_CODE_AFTER_PASSWORD;
				if(touchFlag != 1){
					telPwdEt.requestFocus();
				}
			}
		} else if(v.getId() == telPwdEt.getId()){
			if(hasFocus){
				focusState = FOCUS_PASSWORD;
				touchFlag = 0;
			}
		}
		
	}

	Button normalButton;
	EditText accountEt;
	Button telButton;

	CPInfo cpInfo;
	String registeredName;
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// A tab tap only acts when it changes the page. setCurrentItem also fires
		// RegisterUIPageChangeListener, which sets the same tab again.
		if (v == normalTab && currentTab == 1) {
			currentTab = 0;
			switchTabHost();
			viewPager.setCurrentItem(currentTab);
		} else if (v == telTab && currentTab == 0) {
			currentTab = 1;
			switchTabHost();
			viewPager.setCurrentItem(currentTab);
		} else if (v == normalAgreementTv) {
			showDialog();
		} else if (v == telAgreementTv) {
			showDialog();
		} else if (v == normalButton) {
			String nameStr = accountEt.getText().toString();
			String pwd = normalPwdEt.getText().toString();
			if (checkNormalInput(nameStr, pwd)) {
				doNormalRegister(nameStr, pwd);
			}
		} else if (v == telButton) {
			String telNum = telNameEt.getText().toString();
			String pwdtel = telPwdEt.getText().toString();
			String codetel = telCodeEt.getText().toString();
			if (checkTelInput(telNum, pwdtel, codetel)) {
				// Phone registration sends no account name and type "1". It passes the valid code
				// stored in authCodeInfo next to the code the user typed.
				doRegister(null, pwdtel, "1", telNum,
						authCodeInfo.getValidCode(), codetel);
			}
		} else if(v == getCodeTv){
			String telNum = telNameEt.getText().toString();
			// A code is requested only for a valid number, with type "0". The countdown that
			// follows comes back through startCountDown.
			if(inputChecker.validateTel(telNum)){
				authCodeInfo.setTel(telNum);
				authCodeInfo.setType("0");
				inputChecker.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}
		}else if(v == accountDeleteIv){
			accountEt.setText(null);
			accountDeleteIv.setVisibility(View.INVISIBLE);
		}else if(v == pwdDeleteIv){
			normalPwdEt.setText(null);
			pwdDeleteIv.setVisibility(View.INVISIBLE);
		}else if(v.getId() == qqButton.getId()){//打开QQ第三方登陆界面
			Intent intent = new Intent(RegisterActivity.this,OpenLoginforQQActivity.class);
			startActivity(intent);
		}else if(v.getId() == weiboButton.getId()){//打开新浪微博第三方登陆界面
			Intent intent = new Intent(RegisterActivity.this,OpenLoginforWeiboActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 发送用户注册请求, 不使用手机号码。
	 * 
	 * @param nameStr
	 * @param pwd
	 */
	private synchronized void doNormalRegister(String nameStr, String pwd) {
		// Type "0" is plain account registration, and the phone-related fields are sent as empty
		// strings.
		doRegister(nameStr, pwd, "0", "", "", "");
	}

	@SuppressLint("NewApi")
	private void doRegister(String nameStr, String pwd, String type,
			String telNum, String validCode, String validNum) {
		// Both register buttons stop taking clicks before RegisterTask starts, so a second tap
		// cannot send another request.
		normalButton.setClickable(false);
		telButton.setClickable(false);
		RegisterTask registerTask = new RegisterTask(this, pwd, type, nameStr,
				telNum, validCode, validNum);
		registerTask.execute(new Void[0]);
	}

	@Override
	public void startCountDown(int tag, int countValue) {
		// The tag becomes msg.what, and onHandlerMessage only shows ticks whose tag is 1.
		sendMessage(tag, Integer.valueOf(countValue));
		
	}
	/**
	 * 加载进度显示
	 * 
	 */
	@Override
	public void showProgressDialogNoFullScreen() {
		// Makes a new dialog on every call, filled edge to edge with the loading layout. mProgress
		// is the dialog that dismissProgress later closes.
		mProgress = new Dialog(this, getThemeId("Transparent_no_fullscreen"));
		View progressView = View.inflate(this,
				getLayoutId("anzhi_progress_loading"), null);
		mProgress.addContentView(progressView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mProgress.show();
	}

	/**
	 * Lets RegisterUIPageChangeListener record a swiped page. switchTabHost must be called
	 * afterwards to repaint the tabs.
	 */
	public void setCurrentTab(int tab) {
		this.currentTab = tab;
	}


}
