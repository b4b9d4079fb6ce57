/*
 * Drives password and username recovery as two ViewPager pages. Page 0 stacks three step views,
 * which are account entry, code entry and phone entry for accounts with nothing bound, and shows
 * one at a time. Page 1 lists the locally known accounts. Each action sets a protocol and calls
 * doAsync, and onPostExecute routes the result by the type of the protocol set last. The handlers
 * then switch steps, push the step to return to onto backStack, and ask FormDataManager to send a
 * code. loginName, telNumber and authCodeInfo carry data from earlier steps into later requests.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.protocol.CheckAccountBindStatusProtocol;
import com.priravan.usercenter.sdk.protocol.CheckTelBindProtocol;
import com.priravan.usercenter.sdk.protocol.CompareAuthCodeProtocol;
import com.priravan.usercenter.sdk.protocol.FindLocalAccountsProtocol;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 
 * @Description: 找回密码界面
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener, CountDownListener {

	/**
	 * This manager sends codes, checks input and reports countdown ticks back through
	 * startCountDown.
	 */
	private FormDataManager pwdController;

	private RelativeLayout stepsLayout;

	private AccountListAdapter accountAdapter;

	private ArrayList pageViews;

	EditText accountInput;

	private ListView accountList;

	private ViewPager pager;

	private View contentView;

	private View stepOneView;
	private View stepTwoBindView;
	private View stepTwoUnbindView;
	private View accountListView;

	private TextView normalTab;
	private TextView telTab;
	private View dividerLeft, dividerRight;

	// 第二步 绑定 提示语句
	private TextView validateDesc;
	// 未绑定时的提示语句
	private TextView validateFailDesc;
	// 帐号列表为空时的视图
	private TextView noAccountView;
	// 验证码输入框
	private EditText validateInput;
	// 手机号输入框
	private EditText telInput;
	// 第一步 下一步
	private Button nextButton;
	// 获取验证码
	private Button getCodeButton;

	private Button nextStepButton;

	private Button nextStepButton2;

	private CPInfo cpInfo;

	// 帐号
	private String loginName;
	// 电话
	private String telNumber;

	/**
	 * Tab index, 0 for password and 1 for account list. It must match the pager page; onClick and
	 * FindPwdUIPageChangeListener keep the two in step.
	 */
	private int currentPage = 0;

	/**
	 * Collects login name, bind type and phone number for sendPhoneBindCode. Its valid code is
	 * later sent with the user's input to CompareAuthCodeProtocol.
	 */
	private AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	/**
	 * Holds the step indices to return to. It is popped by onNaviBack only while page 0 is shown.
	 */
	private Stack backStack = new Stack();

	/**
	 * The list index is the step number used by showStep: 0 account entry, 1 code entry, 2
	 * phone entry for unbound accounts.
	 */
	private List stepViews = new ArrayList();

	/**
	 * The adapter gets this same list object through getAccountItems, so adding to it and
	 * notifying the adapter updates the list.
	 */
	private List accountItems = new ArrayList();

	private int defaultPage=1;

	int stepIndex = 0;

	private int defaultStep = 1;

	int accountIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The local account list is requested at once, so page 1 is filled by the time the user
		// swipes to it.
		setProtocol(new FindLocalAccountsProtocol(this,AnzhiUserCenter
				.getInstance().getCPInfo(), LocalUserStore.getInstance().getServerId()));
		doAsync(this);
	}

	@Override
	public String getActionTitle() {
		return getString("title_findpwd");// "找回密码";
	}

	@Override
	public View createView() {
		pwdController = new FormDataManager(this);
		pwdController.addCountDownListener(this);
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();

		contentView = View.inflate(this, getLayoutId("anzhi_register"), null);
		pager = (ViewPager) findViewByName(contentView,
				"viewPager");

		dividerLeft = findViewByName(
				contentView, "divider_left");
		dividerRight = findViewByName(
				contentView, "divider_right");

		normalTab = (TextView) findViewByName(contentView,
				"normal_reg");
		normalTab.setText(getString("anzhi_findPwd"));
		telTab = (TextView) findViewByName(contentView,
				"tel_reg");
		// setText with an int looks the value up as a string resource id.
		telTab.setText(getStringId("anzhi_findAccount"));


		// Both init methods must run first, because the layout, the step list and the listeners
		// below use the views they inflate.
		initFindAccountView();
		initFindPwdView();

		stepsLayout = new RelativeLayout(this);

		stepsLayout.addView(stepOneView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		stepsLayout.addView(stepTwoBindView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		stepsLayout.addView(stepTwoUnbindView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// The order here sets the step numbers that showStep and backStack use.
		stepViews.add(stepOneView);
		stepViews.add(stepTwoBindView);
		stepViews.add(stepTwoUnbindView);
		// The order here sets the page numbers: 0 for the step layout and 1 for the account list,
		// which matches the currentPage values.
		pageViews = new ArrayList();
		pageViews.add(stepsLayout);
		pageViews.add(accountListView);
		pager.setAdapter(new MyPagerAdapter(pageViews));
		pager.setCurrentItem(currentPage);
		pager.setOnPageChangeListener(new FindPwdUIPageChangeListener(this));

		// All three steps fill the same RelativeLayout on top of one another, so every step but
		// the first must be hidden at the start.
		showStep(0);
		switchTabHost();

		bindListeners();
		return contentView;
	}

	@Override
	protected void changeButtonStatusByInput(int viewId, CharSequence s) {
		// As text changes through mWatcher, each input enables or disables the button of its own
		// step.
		if (validateInput.getId() == viewId) {
			changeButtonStatus(nextStepButton, s, 1);
		} else if (telInput.getId() == viewId) {
			changeButtonStatus(nextStepButton2, s, 1);
		} else if (accountInput.getId() == viewId) {
			changeButtonStatus(nextButton, s, 1);
		}
	}

	/**
	 * @Description: 找回密码界面
	 */
	public void initFindPwdView() {
		stepOneView = View.inflate(this, getLayoutId("anzhi_reset_pwd_step_one"),
				null);
		accountInput = (EditText) findViewByName(stepOneView,
				"et_accout");
		nextButton = (Button) findViewByName(stepOneView,
				"bt_next_stop");

		stepTwoBindView = View.inflate(this,
				getLayoutId("anzhi_reset_pwd_step_two_bind"), null);
		validateDesc = (TextView) findViewByName(stepTwoBindView,
				"tv_validate_sc_desc");
		validateInput = (EditText) findViewByName(stepTwoBindView,
				"et_validate");
		getCodeButton = (Button) findViewByName(stepTwoBindView,
				"bt_getCode");
		nextStepButton = (Button) findViewByName(stepTwoBindView,
				"bt_nextStep");

		stepTwoUnbindView = View.inflate(this,
				getLayoutId("anzhi_reset_pwd_step_two_not_bind"), null);
		telInput = (EditText) findViewByName(stepTwoUnbindView,
				"et_telNumber");
		nextStepButton2 = (Button) findViewByName(stepTwoUnbindView,
				"bt_nextStep2");
		validateFailDesc = (TextView) findViewByName(stepTwoUnbindView,
				"tv_validate_fail_desc");
	}

	/**
	 * 
	 * @Description: 找回用户名界面
	 */
	public void initFindAccountView() {

		accountListView = View.inflate(this,
				getLayoutId("anzhi_account_history_for_find_account"), null);
		noAccountView = (TextView) findViewByName(accountListView,
				"tv_no_account");

		accountList = (ListView) findViewByName(accountListView,
				"lv_accounts");
		accountAdapter = new AccountListAdapter(this, this, getAccountItems());
		accountList.setAdapter(accountAdapter);
	}

	@Override
	protected void onDestroy() {
		// If createView never ran, a new manager is created so the listener removal has an object
		// to call.
		if (pwdController == null)
			pwdController = new FormDataManager(this);
		pwdController.removeCountDownListener(this);
		super.onDestroy();
	}

	/**
	 * 
	 * @Description: 切换tab
	 */
	public void switchTabHost() {
		// The chosen tab's text and underline get the highlight colour, and the other tab is
		// greyed.
		if (this.currentPage == 0) {
			// 找密码
			normalTab.setTextColor(Color.rgb(238, 138, 5));
			telTab.setTextColor(Color.rgb(115, 115, 115));
			dividerLeft.setBackgroundColor(Color.rgb(238, 138, 5));
			dividerRight.setBackgroundColor(Color.rgb(229, 229, 229));

		} else {
			// 找账号
			normalTab.setTextColor(Color.rgb(115, 115, 115));
			telTab.setTextColor(Color.rgb(238, 138, 5));
			dividerRight.setBackgroundColor(Color.rgb(238, 138, 5));
			dividerLeft.setBackgroundColor(Color.rgb(229, 229, 229));
		}
	}

	/*
	 * 绑定监听器
	 */
	private void bindListeners() {
		normalTab.setOnClickListener(this);
		telTab.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
		nextStepButton2.setOnClickListener(this);
		accountList.setOnItemClickListener(this);
		accountInput.addTextChangedListener(mWatcher);
		telInput.addTextChangedListener(mWatcher);
		validateInput.addTextChangedListener(mWatcher);

	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Counts down one step per second. For example, with 3 the button shows the waiting text
		// for 3 and posts 2 a second later, then 1, then 0. At 0 the button gets its label back
		// and becomes clickable again.
		case 20:// 验证码按钮倒计时
			Integer time = (Integer) msg.obj;
			if (time == 0) {
				getCodeButton.setText(getString("get_authcode_txt"));
				getCodeButton.setEnabled(true);
				getCodeButton.setFocusable(true);
			} else {
				getCodeButton.setEnabled(false);
				getCodeButton.setFocusable(false);
				getCodeButton.setText(getString(
						"get_authcode_waiting_txt", time));
				time--;
				this.postDelayed(new NotifyFindPwdRunnable(this, time), 1000);
			}

			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		// A tab click acts only when it selects the tab that is not already shown. Clicking the
		// current tab does nothing.
		if (v.getId() == normalTab.getId() && this.currentPage == 1) {
			currentPage = 0;
			switchTabHost();
			pager.setCurrentItem(currentPage);
		} else if (v.getId() == telTab.getId() && this.currentPage == 0) {
			currentPage = 1;
			switchTabHost();
			pager.setCurrentItem(currentPage);
			Logger.debug("FindPwdActivity", "---找账号");
		} else if (v.getId() == getCodeButton.getId()) {
			// Asks for a code again with the data already in authCodeInfo from the last bind
			// status or phone check.
			pwdController.sendPhoneBindCode(cpInfo, authCodeInfo);
		} else if (v == nextButton) {// 用户名检测
			loginName = accountInput.getText().toString().trim();// 获取第一页loginName
			setProtocol(new CheckAccountBindStatusProtocol(this, cpInfo, loginName));
			doAsync(this);
		} else if (v.getId() == nextStepButton.getId()) {// 校验验证码

			// If the local check fails, no request is sent. The field is cleared and focused for
			// another try.
			String authCode = validateInput.getText().toString();
			boolean codeValid = pwdController.validateAuthCode(authCode);
			if (codeValid) {
				Logger.debug("",authCodeInfo.getValidCode()+"-----------");
				setProtocol(new CompareAuthCodeProtocol(this, cpInfo,authCodeInfo.getValidCode(), authCode));
				doAsync(this);
			} else {
				validateInput.setText(null);
				validateInput.requestFocus();
			}
		} else if (v == nextStepButton2) {// 未绑定下一步

			telNumber = telInput.getText().toString().trim();
			if (pwdController.validateTel(telNumber)) {// 检测手机号是否良好
				// loginName here is still the name entered on step 0, so this check pairs that
				// account with the typed number.
				setProtocol(new CheckTelBindProtocol(this, cpInfo, loginName, telNumber));
				doAsync(this);
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	protected void onPostExecute(int status, String msg, Object data) {
		// Routing goes by the protocol set last, so each result is handled as the kind of request
		// most recently started.
		BaseProtocol protocol = getProtocol();
		Logger.debug("", status+"/////");
		Logger.debug("", "----"+protocol.toString());
		if (protocol instanceof CheckAccountBindStatusProtocol) {
			handleAccountTypeResult(status, msg, (JSONObject) data);
		} else if (protocol instanceof FindLocalAccountsProtocol) {
			handleAccountListResult(status, msg, (ArrayList) data);
		} else if (protocol instanceof CheckTelBindProtocol) {
			handleTelCheckResult(status, msg);
		} else if (protocol instanceof CompareAuthCodeProtocol) {
			handleVerifyResult(status, msg);
		}
	}

	@Override
	public void startCountDown(int type, int time) {
		// The type becomes the message's what value, and only type 20 drives the button countdown
		// in onHandlerMessage.
		this.sendMessage(type, time);
	}

	private void showStep(int index) {
		for (int i = 0; i < stepViews.size(); i++) {
			if (i == index) {
				((View) stepViews.get(i)).setVisibility(View.VISIBLE);
			} else {
				((View) stepViews.get(i)).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Logger.debug("FindPwdActivity", "back");
		onNaviBack();
	}

	public void setCurrentPage(int page) {
		this.currentPage = page;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The chosen account goes back to the caller as the "account" extra in the result.
		// setClass only retargets the reused intent and starts nothing.
		TextView accountView = (TextView) findViewByName(view,
				"tv_account");
		String account = accountView.getText().toString();
		Intent intent = getIntent();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("account", account);
		setResult(RESULT_OK, intent);
		finish();
	}

	private List getAccountItems() {
		return accountItems;
	}

	@Override
	public void onNaviBack() {
		// Back first undoes step changes on page 0. On page 1, or once the stack is empty, it
		// falls through to the base navigation.
		if (this.backStack.size() > 0&&currentPage==0) {
			Logger.debug("FindPwdActivity", "onNaviback");
			int index = (Integer) this.backStack.pop();
			Logger.debug("FindPwdActivity", "index---->>>" + index);
			this.handler.removeMessages(0);
			showStep(index);
		} else {
			super.onNaviBack();
		}
	}
	
	
	
	/**
	 * 帐号是否绑定的结果处理
	 * 
	 * @param status
	 * @param msg
	 * @param result
	 */
	private void handleAccountTypeResult(int status, String msg, JSONObject result){
		switch (status) {
		case -1:
			showToast(getString("anzhi_net_timeout"), Toast.LENGTH_SHORT);
			break;
		case 200:// 返回type
			// Integer.valueOf throws NumberFormatException if "type" is missing or not numeric.
			String type = result.optString("type");

			Logger.debug("FindPwdActivity", "type:"+type);
			authCodeInfo.setLoginName(loginName);
			authCodeInfo.setType(type);

			switch (Integer.valueOf(type)) {
			// Types 1, 3, 4 and 5 all move to code entry, remember step 0 for back, and send a
			// code. They differ only in the text describing where the code goes.
			case 1:
				// 绑定了手机
				String tel = result.optString("telphone");
				validateDesc.setText(getString(
						"anzhi_reset_pwd_validate_sc_tel", loginName, tel));
				showStep(1);
				backStack.push(0);
				
				pwdController.sendPhoneBindCode(cpInfo, authCodeInfo);
				break;
			case 3:
				String email = result.optString("email");
				validateDesc.setText(getString(
						"anzhi_reset_pwd_validate_sc_email", loginName, email));
				showStep(1);
				backStack.push(0);
				pwdController.sendPhoneBindCode(cpInfo, authCodeInfo);
				break;
			case 4:// 绑定了邮箱和手机
				String telephone = result.optString("telphone");
				String mail = result.optString("email");
				showStep(1);
				backStack.push(0);
				validateDesc.setText(getString(
						"anzhi_account_bind_email_and_tel", loginName, telephone,
						mail));
				pwdController.sendPhoneBindCode(cpInfo, authCodeInfo);
				break;
			case 5:// 绑定了邮箱和手机
				String tmail = result.optString("email");
				String ttelephone = result.optString("telphone");
				showStep(1);
				backStack.push(0);
				validateDesc.setText(getString(
						"anzhi_account_validata_sc_by_email", loginName,
						ttelephone, tmail));
				pwdController.sendPhoneBindCode(cpInfo, authCodeInfo);
				break;

			// Type 2 means the message limit was reached. The user sees a toast and stays on step
			// 0.
			case 2:
				String limitedTel = result.optString("telphone");
				showToast(getString(
						"anzhi_receive_sms_out_limit", limitedTel),
						Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
			break;
		case 205:// 返回其他问题引起的弹出msg
			showToast(msg, Toast.LENGTH_SHORT);
			break;
		// Status 212 means nothing is bound to the account, so the user is asked for a phone
		// number on step 2.
		case 212:
			validateFailDesc.setText(getString("anzhi_not_bind_prompt",
					loginName));
			showStep(2);
			backStack.push(0);
			break;
		default:
			// For other statuses a toast is shown only when the device has no network. Otherwise
			// nothing is shown.
			if (!SysUtils.isNetworkAvailable(this))
				showToast(getString("anzhi_net_wrong"),
						Toast.LENGTH_SHORT);
			break;

		}
	}
	
	private void handleAccountListResult(int status, String msg, List loadedAccounts){
		switch (status) {
		case 200:
			Logger.debug("", "---------------------");
			// The received list is emptied after copying.
			if (loadedAccounts.size() > 0) {
				accountItems.addAll(loadedAccounts);
				accountAdapter.notifyDataSetChanged();
				loadedAccounts.clear();
			} else {
				this.accountList.setVisibility(View.GONE);
				this.noAccountView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			// A failed load shows the empty view with a failure text instead of the list.
			this.accountList.setVisibility(View.GONE);
			this.noAccountView.setVisibility(View.VISIBLE);
			this.noAccountView.setText(getStringId("anzhi_get_account_fail"));
			break;
		}
	}
	
	private void handleTelCheckResult(int status, String msg){
		switch (status) {
		case 200:
			// Step 2 is pushed, so back from code entry returns to phone entry rather than to
			// account entry.
			showStep(1);
			backStack.push(2);
			validateDesc
					.setText(getString("anzhi_reset_pwd_validate_sc", loginName,
							telNumber));
			authCodeInfo.setLoginName(loginName);
			authCodeInfo.setTel(telNumber);
			// Type "0" marks the code as going to the phone number the user typed, not to a bound
			// contact.
			authCodeInfo.setType("0");
			pwdController.sendPhoneBindCode(cpInfo, authCodeInfo);
			break;
		case 201:
			// This activity stays in the stack, so closing the failure screen returns to phone
			// entry.
			Intent intent = new Intent(this,
					FindAccountFailActivity.class);
			intent.putExtra("login_name", loginName);
			startActivity(intent);
			break;
		default:
			showToast(
					getString("anzhi_receive_sms_out_limit",
							telNumber), Toast.LENGTH_LONG);
			break;
		}
	}
	
	private void handleVerifyResult(int status, String msg){
		switch (status) {
		case 200:

			// On success the reset screen opens with the login name. This activity is not
			// finished.
			Intent intent = new Intent(this, ResetPwdActivity.class);
			intent.putExtra("loginName", loginName);
			startActivity(intent);
			break;
		default:
			showToast(msg, Toast.LENGTH_SHORT);
			break;
		}
	}
}
