/*
 * Runs the login screen: it builds the account and password form, fills it from a one-shot saved
 * account or from the account history, checks the input and starts a background login, then reacts
 * to results in onHandlerMessage. startLogin disables the login button and shows a dialog that
 * Back cannot close before LoginTask runs on the shared thread pool. Message 1 builds a
 * login-result JSON, passes it to the registered callback, starts float-icon polling and finishes.
 * Message 100 carries the history list and decides whether the form is pre-filled or registration
 * opens. Preferences hold the auto-login flag, the one-shot account, and message and gift flags
 * keyed by uid.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.Notice;
import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.CheckOnlineProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own click, check and close listener, so one onClick serves every button by
 * matching view ids.
 */
public class LoginActivity extends BaseActivity implements android.view.View.OnClickListener,
        android.widget.CompoundButton.OnCheckedChangeListener, CloseClickListener {

    /**
     * Assigned only when message 100 delivers a non-empty history list.
     */
    public AccountHistoryAdapter accountAdapter;
    public EditText passwordEdit;
    public EditText accountEdit;
    /**
     * The "config" preferences. fillSavedAccount reads defaultAccount and defaultPassword from
     * them once and then wipes them.
     */
    protected SharedPreferences configPrefs;
    @SuppressWarnings({"rawtypes"})
    List historyAccounts;
    boolean loggingIn;
    Dialog loadingDialog;
    /**
     * Captured when message 1 arrives. Message 34 uses it as the prefix of its preference keys.
     */
    String uid;
    SharedPreferences lastLoginPrefs;
    /**
     * Rebuilt on every tap of the select-user arrow and dismissed on a configuration change.
     */
    PopupWindow userPopup;
    ImageView accountDeleteView;
    ImageView passwordDeleteView;
    ImageView selectUserView;
    /**
     * Assigned only by createLoginDialog, so message 3 depends on startLogin having built the
     * dialog first.
     */
    private Button cancelLoginButton;

    private boolean loginFlag = false;
    private View optionsView;//账号列表popup窗口显示的视图
    private CheckBox autoLoginBox;
    /**
     * The "login_info" preferences. AUTO_LOGIN defaults to true when it is absent.
     */
    private SharedPreferences loginPrefs;
    private FormDataManager inputValidator;
    private ListView userListView;
    private ImageButton qqButton;
    private ImageButton weiboButton;
    private Button loginButton;
    private Button registerButton;
    private TextView registerText;
    private Button officialButton;
    private CPInfo cpInfo;
    private SharedPreferences messagePrefs;


    public String getActionTitle() {
        return getString("title_login");
    }

    protected void onCreate(Bundle savedInstanceState) {
        // createView reads loginPrefs for the auto-login checkbox, so this must be opened before
        // the view is built.
        loginPrefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        lastLoginPrefs = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        messagePrefs = getSharedPreferences("new_message", Activity.MODE_PRIVATE);
        // LogoActivity puts a Notice here when there is an urgent notice. Registering as close
        // listener makes onCloseClick start LoginViewInitTask once the dialog is closed.
        Notice notice = getIntent().getParcelableExtra("notice");
        if (notice != null) {
            NoticeAndLoginHintShow.getInstance().setCloseListener(this);
            NoticeAndLoginHintShow.getInstance().showNoticeDialog(this, notice);
        }
    }

    /**
     * Returns true when no default account is stored. For example, defaultAccount "user1" with an
     * empty password fills only the account field, wipes the prefs and returns false.
     */
    private boolean fillSavedAccount() {
        boolean noSavedAccount = true;
        String account = configPrefs.getString("defaultAccount", null);
        Logger.debug("LoginActivity", account + " accout ");
        String password = configPrefs.getString("defaultPassword", null);
        if (!TextUtils.isEmpty(account)) {
            noSavedAccount = false;
            accountEdit.setText(account);
            if (!TextUtils.isEmpty(password))
                passwordEdit.setText(password);
            // clear() removes every key in "config", not just the two read above, so a saved
            // account is used by only one call.
            configPrefs.edit().clear().commit();
        }
        return noSavedAccount;
    }

    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }


    @SuppressLint("NewApi")
    private PopupWindow createUserPopup() {
        // The popup takes the account field's current width so the list lines up under it. The
        // final true makes the popup focusable.
        PopupWindow pop = new PopupWindow(optionsView, accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        // An empty background drawable is set next to setOutsideTouchable so that touches outside
        // the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        return pop;
    }

    public View createView() {
        configPrefs = getSharedPreferences("config", Activity.MODE_PRIVATE);
        cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
        inputValidator = new FormDataManager(this);
        View loginView = View.inflate(this, getLayoutId("anzhi_login"), null);

        accountEdit = (EditText) findViewByName(loginView, "edit_user");
        accountEdit.addTextChangedListener(mWatcher);
        accountDeleteView = (ImageView) findViewByName(loginView, "iv_account_delete");
        accountDeleteView.setOnClickListener(this);
        passwordDeleteView = (ImageView) findViewByName(loginView, "iv_pwd_delete");
        passwordDeleteView.setOnClickListener(this);
        passwordEdit = (EditText) findViewByName(loginView, "edit_pwd");
        passwordEdit.addTextChangedListener(mWatcher);
        loginButton = (Button) findViewByName(loginView, "btn_login");
        loginButton.setOnClickListener(this);

        autoLoginBox = (CheckBox) findViewByName(loginView, "cb_auto_login");
        autoLoginBox.setChecked(loginPrefs.getBoolean("AUTO_LOGIN", true));
        autoLoginBox.setOnCheckedChangeListener(this);

        registerButton = (Button) findViewByName(loginView, "btn_register");
        registerButton.setOnClickListener(this);

        registerText = (TextView) findViewByName(loginView, "reg_textview");
        registerText.setOnClickListener(this);

        officialButton = (Button) findViewByName(loginView, "official");
        officialButton.setOnClickListener(this);

        // This local shadows the field with the same value. The official button is hidden only
        // when CPInfo exists and official login is off; a null CPInfo leaves it visible.
        CPInfo cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
        if (null != cpInfo && !cpInfo.isOpenOfficialLogin()) {
            officialButton.setVisibility(View.GONE);
        }


        qqButton = (ImageButton) findViewByName(loginView, "btn_qq");
        qqButton.setOnClickListener(this);

        weiboButton = (ImageButton) findViewByName(loginView, "btn_weibo");
        weiboButton.setOnClickListener(this);

        selectUserView = (ImageView) findViewByName(loginView, "btn_select_user");
        selectUserView.setOnClickListener(this);
        // Inflated once here; every popup built later by createUserPopup reuses this view and its
        // list.
        optionsView = View.inflate(this, getLayoutId("anzhi_options"), null);
        userListView = (ListView) findViewByName(optionsView, "list");
        userListView.setOnItemClickListener(new AccountItemClickListener(this));
        // Loads the account history on the shared thread pool instead of the UI thread.
        cachedThreadPool.execute(new AccountLoadTask(this));
        return loginView;
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // Buttons are matched by id; the two clear icons are matched by reference further down.
        if (view.getId() == loginButton.getId()) {
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // Both fields are trimmed, and the login starts only when the validator accepts the
            // pair.
            if (inputValidator.validatePassword(account, password))
                startLogin(account, password);
        } else if (view.getId() == registerButton.getId()) {
            // 注册
            Intent intentReg = new Intent(this, RegisterActivity.class);
            startActivity(intentReg);
        } else if (view.getId() == registerText.getId()) {
            // 忘记密码
            Intent intent = new Intent(this, FindPwdActivity.class);
            // Request code 5 is the one onActivityResult checks, to take the account returned from
            // password recovery.
            AnzhiUserCenter.getInstance().setResetPwdCallback(new PasswordClearCallback(this));
            startActivityForResult(intent, 5);
        } else if (view.getId() == officialButton.getId()) {
            // 官方登录
            Intent intentOfficialLogin;
            // An official-login activity class supplied by the host takes priority over the
            // built-in one.
            if (null == AnzhiUserCenter.getInstance().getOfficialLoginActivity()) {
                intentOfficialLogin = new Intent(this, UcenterOfficialLoginActivity.class);
            } else {
                intentOfficialLogin = new Intent(this, AnzhiUserCenter.getInstance()
                        .getOfficialLoginActivity());
            }

            startActivity(intentOfficialLogin);
        } else if (view.getId() == qqButton.getId()) {
            // qq 登录
            Intent intent = new Intent(this, OpenLoginforQQActivity.class);
            startActivity(intent);
        } else if (view.getId() == weiboButton.getId()) {
            // 微博登陆
            Intent intent = new Intent(this, OpenLoginforWeiboActivity.class);
            startActivity(intent);
        } else if (view.getId() == selectUserView.getId()) {
            userPopup = createUserPopup();
            userPopup.showAsDropDown(accountEdit, 0, 0);
            // Hides the keyboard so it does not cover the account list that has just dropped down.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                //如果用户显示列表弹出，则收起输入法
                imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
            }

        } else if (accountDeleteView == view) {
            accountEdit.getText().clear();
            accountDeleteView.setVisibility(View.INVISIBLE);
        } else if (passwordDeleteView == view) {
            passwordEdit.getText().clear();
            passwordDeleteView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void usebackCall() {
        backCall(true, "Login");
    }

    @Override
    public void onNaviBack() {
        finishAll();
        usebackCall();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup's width was fixed from the old layout, so it is dismissed before the
        // configuration changes.
        if(null!=userPopup){
            userPopup.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clickable is set to false so a second tap cannot start a second login. Messages 3 and 110
     * make the button clickable again.
     */
    private void startLogin(String account, String password) {
        loggingIn = true;
        loginButton.setClickable(false);
        loadingDialog = createLoginDialog(account);
        loadingDialog.show();
        cachedThreadPool.execute(new LoginTask(this, account, password));
    }

    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Any failure while building or delivering the result, such as missing user info,
                // is only logged. finish() still runs, so the screen closes either way.
                try {
                    CheckOnlineProtocol checkOnlineResp = (CheckOnlineProtocol) msg.obj;
                    String loginName = AnzhiUserCenter.getInstance().getUserInfo().getLoginName();
                    String nickName = AnzhiUserCenter.getInstance().getUserInfo().getNickname();

                    uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
                    String jsnStr = CallbackJson.buildLoginResult(
                            checkOnlineResp.getStatusCode(), checkOnlineResp.getStatusText(),
                            loginName, nickName, AnzhiUserCenter.getInstance().getSessionToken(),
                            uid);
                    if (AnzhiUserCenter.getInstance().getCallback() != null) {
                        AnzhiUserCenter.getInstance().getCallback()
                                .onCallback(AnzhiUserCenter.getInstance().getCPInfo(), jsnStr);
                    }
                    FloatIconControl floatIcon = FloatIconControl.getInstance(LoginActivity.this);
                    floatIcon.startMessagePolling();
                    floatIcon.startGiftPolling();
                } catch (Exception e) {
                    Logger.debug("LoginActivity", "验证过程********" + e);
                }
                finish();
                break;
            case 3:

                // Only the dialog's cancel button is hidden here; the dialog itself stays up.
                cancelLoginButton.setVisibility(View.GONE);
                loginButton.setClickable(true);
                break;
            case 34:
                FloatIconControl floatIcon = FloatIconControl.getInstance(LoginActivity.this);
                // Keys are uid plus a suffix: uid "1001" reads "1001message" and "1001gift". Each
                // flag that is set sends a RemindMrg marked true, with 1, to the remind listener
                // if one is registered.
                if (messagePrefs.getBoolean(uid + "message", false)) {
                    if (AnzhiUserCenter.getInstance().getOnreferdate() != null) {

                        AnzhiUserCenter.getInstance().getOnreferdate()
                               .onRemind(new RemindMrg("message", true), 1);
                    }
                }
                if (messagePrefs.getBoolean(uid + "gift", false)) {
                    if (AnzhiUserCenter.getInstance().getOnreferdate() != null) {

                        AnzhiUserCenter.getInstance().getOnreferdate()
                               .onRemind(new RemindMrg("gift", true), 1);
                    }
                }

                floatIcon.startGiftPolling();
                break;
            case 100:
                List accounts = (ArrayList) msg.obj;
                // The saved account is filled first, so it wins over the newest history entry.
                boolean noSavedAccount = fillSavedAccount();
                Logger.debug("HISTORY_ACCOUNT", "size:" + accounts.size());
                if (accounts != null && accounts.size() > 0) {
                    selectUserView.setVisibility(View.VISIBLE);
                    accountAdapter = new AccountHistoryAdapter(LoginActivity.this, accounts);
                    userListView.setAdapter(accountAdapter);
                    // Only when nothing was saved does history entry 0 fill the account field,
                    // plus a password taken from its token.
                    if (noSavedAccount) {
                        UserInfo lastUser = (UserInfo) accounts.get(0);
                        accountEdit.setText(lastUser.getLoginName());
                        String userToken = lastUser.getUserToken();
                        if (!TextUtils.isEmpty(userToken)) {
                            //截取第userToken密码串
                            String pwd = extractPasswordFragment(userToken);
                            passwordEdit.setText(pwd);
                        }
                    }
                    // The account clear icon is always shown here because the field was just
                    // filled. The password icon is shown only when a password ended up in the
                    // field.
                    boolean hasPassword = !TextUtils.isEmpty(passwordEdit.getText().toString());
                    accountDeleteView.setVisibility(View.VISIBLE);
                    if (hasPassword) {
                        passwordDeleteView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no history, a saved account still gets its clear icons. With neither
                    // history nor a saved account, the user is sent straight to registration.
                    if (!noSavedAccount) {
                        boolean hasPassword = !TextUtils.isEmpty(passwordEdit.getText().toString());
                        accountDeleteView.setVisibility(View.VISIBLE);
                        if (hasPassword) {
                            passwordDeleteView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Intent intentReg = new Intent(this, RegisterActivity.class);
                        startActivity(intentReg);
                    }
                }
                break;
            case 110:
                loginButton.setClickable(true);
                break;
        }
    }

    /**
     * Returns 8 consecutive characters from a random start in 0..length-8. For a 20-character
     * token, nextInt(13) gives a start of 0 to 12. Tokens shorter than 8 characters make nextInt
     * or substring throw.
     */
    final String extractPasswordFragment(String userToken) {
        int startIndex = new Random()
                .nextInt((userToken.length() - 7));
        return userToken.substring(startIndex,
                startIndex + 8);
    }

    /**
     * setCancelable(false) blocks Back from closing the dialog; the cancel button gets a touch
     * listener that holds the dialog. Also sets cancelLoginButton for message 3.
     */
    private Dialog createLoginDialog(String loginName) {
        Dialog dialog;
        View loginDialogView = View.inflate(this, getLayoutId("anzhi_login_dialog"), null);
        cancelLoginButton = (Button) findViewByName(loginDialogView, "bt_cancal_login");

        TextView loginNameText = (TextView) findViewByName(loginDialogView, "tv_login_name");
        loginNameText.setText(getString("anzhi_account_tv", loginName));

        dialog = new Dialog(this, getResourceId("style", "CustomDialog"));
        dialog.setContentView(loginDialogView);
        dialog.setCancelable(false);
        cancelLoginButton.setOnTouchListener(new DialogDismissTouchListener(this, dialog));
        return dialog;
    }

    /**
     * Persists the checkbox as AUTO_LOGIN, which tryAutoLogin and LogoActivity read. commit()
     * writes it synchronously before the method returns.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            loginPrefs.edit().putBoolean("AUTO_LOGIN", true).commit();
        } else {
            loginPrefs.edit().putBoolean("AUTO_LOGIN", false).commit();
        }
    }

    /**
     * The positive button goes to OpenSettingsClickListener; the negative button has no listener
     * and only closes the dialog.
     */
    final void showNetworkErrorDialog() {

        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(getStringId("anzhi_net_wrong"))
                .setPositiveButton(getStringId("anzhi_net_setup"), new OpenSettingsClickListener(this))
                .setNegativeButton(getStringId("anzhi_net_setup_cancel"), null)
                .create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("LoginActivity", "requestCode" + requestCode);
        Logger.debug("LoginActivity", "resultCode" + resultCode);
        // Only a successful return from password recovery (request 5) is handled. The old password
        // is cleared because it no longer applies.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            String account = data.getStringExtra("account");
            Logger.debug("LoginActivity", "account:" + account);
            accountEdit.setText(account);
            passwordEdit.getText().clear();
            passwordDeleteView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void changeButtonStatusByInput(int viewId, CharSequence text) {
        // The password clear icon is also disabled while empty, so its state always matches its
        // visibility. The account icon changes only its visibility.
        if (accountEdit.getId() == viewId) {
            if (text.length() > 0) {
                accountDeleteView.setVisibility(View.VISIBLE);
            } else {
                accountDeleteView.setVisibility(View.INVISIBLE);
            }
        } else if (passwordEdit.getId() == viewId) {
            if (text.length() > 0) {
                passwordDeleteView.setVisibility(View.VISIBLE);
                passwordDeleteView.setEnabled(true);
            } else {
                passwordDeleteView.setVisibility(View.INVISIBLE);
                passwordDeleteView.setEnabled(false);
            }
        }
    }

    @Override
    public void onCloseClick() {
        // Called when the notice dialog closes; form initialization then runs on the thread pool.
        cachedThreadPool.execute(new LoginViewInitTask(this));
    }

    /**
     * Does a blocking network send, so it must run off the UI thread. Both flags default to true,
     * so missing preferences mean "try". Only status 200 posts message 1; any other status does
     * nothing.
     */
    final void tryAutoLogin() {
        SharedPreferences loginPrefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        if (loginPrefs.getBoolean("AUTO_LOGIN", true)
                && loginPrefs.getBoolean("CHECK_SID", true)) {
            CheckOnlineProtocol onlineProtocol = new CheckOnlineProtocol(this,
                    AnzhiUserCenter.getInstance().getCPInfo());
            if (200 == onlineProtocol.send()) {
                sendMessage(1, onlineProtocol);
            }
        }
    }
}
