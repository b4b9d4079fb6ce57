/*
 * Dialog-style screen, with a transparent background and no action bar, that binds the current
 * game account to a platform account. The account data comes in as a JSON string extra,
 * "accountmsg", and is parsed into the shared BindUpdateAccountInfo instance. The link text
 * toggles between two label sets on the form, and the ok button's current label decides whether
 * the request uses param "2" with password-only validation or param "1" with name and password
 * validation. startBinding shows a progress dialog and runs BindAccountThread. Handler codes 1, 2
 * and 3 then show success and replay stored reminders, show a popup with a status text, or clear
 * the form.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.BindUpdateAccountInfo;
import com.priravan.usercenter.sdk.item.RemindMrg;

import org.json.JSONException;
import org.json.JSONObject;

public class BindanzhiAccountAcivity extends BaseActivity implements View.OnClickListener {
    private EditText accountEdit;
    private TextView titleText;
    private EditText pswEdit;
    Button okButton;
    private FormDataManager presenter;
    private TextView regText;
    ImageView cleanNameImage;
    ImageView cleanPswImage;
    /**
     * Close button, which simply finishes the screen.
     */
    private ImageView closeImage; // 除去绑定关闭键
    private String loginName;
    private String loginPsw;
    private String accountMsg;
    private BindUpdateAccountInfo accountInfo;
    protected SharedPreferences lastLoginPrefs;
    private SharedPreferences messagePrefs;
    AnzhiUserCenter anzhiUserCenter;
    /**
     * Prefix for the messagePrefs keys read in onHandlerMessage; nothing in this class assigns it.
     */
    String userKey;
    SharedPreferences officePrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FormDataManager(this);
        // Preferences are opened after super.onCreate; the handlers that read them assume this has
        // already happened.
        lastLoginPrefs = getSharedPreferences("lastlogin", Context.MODE_PRIVATE);
        anzhiUserCenter = AnzhiUserCenter.getInstance();
        messagePrefs = getSharedPreferences("new_message", Context.MODE_PRIVATE);
        officePrefs = getSharedPreferences("officeaccount", Context.MODE_PRIVATE);

    }
    @Override
    public View createView() {
        setActionVisibility(false);
        View view = View.inflate(this, getLayoutId("anzhi_account_binding_popups"), null);
        accountEdit = (EditText) findViewByName(view, "anzhi_bind_account");
        titleText = (TextView) findViewByName(view, "anzhi_bindaccount_title");
        pswEdit = (EditText) findViewByName(view, "anzhi_bind_psw");
        accountEdit.addTextChangedListener(mWatcher);
        pswEdit.addTextChangedListener(mWatcher);
        okButton = (Button) findViewByName(view, "anzhi_bn_ok");
        regText = (TextView) findViewByName(view, "anzhi_reg");
        regText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        regText.setOnClickListener(this);
        closeImage = (ImageView) findViewByName(view, "anzhi_close");
        cleanNameImage = (ImageView) findViewByName(view, "anzhi_clean_name");
        cleanPswImage = (ImageView) findViewByName(view, "anzhi_clean_psw");
        cleanNameImage.setOnClickListener(this);
        cleanPswImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // A process-wide instance, so fields that the JSON does not overwrite keep earlier values.
        accountInfo = BindUpdateAccountInfo.getInstance();
        parseAccountMsg();
        // Type "0" starts the form in the second label set, and onClick then ignores taps on the
        // link text, so the form stays in that mode.
        if ("0".equals(accountInfo.getType())) {
            accountEdit.setHint(getString("anzhi_s_t_c"));
            pswEdit.setHint(getString("anzhi_s_s_c"));
            regText.setText(getStringId("anzhi_bind_old_account"));
            okButton.setText(getStringId("anzhi_re_bind_account"));
        }
        return view;
    }

    /**
     * optString turns missing fields into empty strings; malformed JSON is only printed, which
     * leaves the shared instance unchanged.
     */
    private void parseAccountMsg() {
        accountMsg = getIntent().getStringExtra("accountmsg");
        try {
            JSONObject accountJson = new JSONObject(accountMsg);
            String id = accountJson.optString("id");
            String type = accountJson.optString("type");
            String gameUser = accountJson.optString("gameUser");
            String uid = accountJson.optString("uid");
            accountInfo.setGameName(gameUser);
            accountInfo.setId(id);
            accountInfo.setType(type);
            accountInfo.setUid(uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getActionTitle() {
        // No title is needed because createView hides the action area.
        return null;
    }

    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // After a successful bind, message and gift reminders saved under userKey plus
                // "message" or "gift" are replayed to the registered listener if one exists, and
                // gift polling then starts.
                showToast("绑定安智账号成功，下次将使用安智账号登录", Toast.LENGTH_LONG);
                FloatIconControl floatIcon = FloatIconControl.getInstance(this);
                if (messagePrefs.getBoolean(userKey + "message", false)) {

                    if (AnzhiUserCenter.getInstance().getOnreferdate() != null) {

                        AnzhiUserCenter.getInstance().getOnreferdate()
                                .onRemind(new RemindMrg("message", true), 1);
                    }

                }
                if (messagePrefs.getBoolean(userKey + "gift", false)) {

                    if (AnzhiUserCenter.getInstance().getOnreferdate() != null) {

                        AnzhiUserCenter.getInstance().getOnreferdate()
                                .onRemind(new RemindMrg("gift", true), 1);
                    }

                }
                floatIcon.startGiftPolling();
                break;

            case 2:
                // The text in msg.obj is shown in a SyncPopupDialog built with the "mydialog"
                // style.
                String statusText = msg.obj.toString();
                Dialog popupDialog = new SyncPopupDialog(this, this, getStyle("mydialog"),
                        statusText);
                popupDialog.show();
                break;

            case 3:
                // Clears both fields and returns focus to the account field, for example so the
                // user can retype after a rejected attempt.
                accountEdit.setText("");
                pswEdit.setText("");
                accountEdit.requestFocus();
                accountEdit.setCursorVisible(true);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // The link text is compared with the two resource strings to decide which way to switch.
        // Example: when it reads anzhi_register_syncalready, the form moves to the
        // bind-old-account labels, and when it reads anzhi_bind_old_account, it moves to the
        // login-bind labels.
        if ((view.getId() == regText.getId()) && !("0".equals(accountInfo.getType()))) {
            String register = regText.getText().toString();
            if (getString("anzhi_register_syncalready").equals(register)) {
                accountEdit.setHint(getString("anzhi_s_t_c"));
                pswEdit.setHint(getString("anzhi_s_s_c"));
                regText.setText(getStringId("anzhi_bind_old_account"));
                okButton.setText(getStringId("anzhi_re_bind_account"));
            } else if (getString("anzhi_bind_old_account").equals(register)) {
                accountEdit.setHint(getStringId("anzhi_usernameorteloremail"));
                pswEdit.setHint(getStringId("anzhi_input_pwd"));
                regText.setText(getStringId("anzhi_register_syncalready"));
                okButton.setText(getStringId("anzhi_login_bind_account"));
            }
        } else if (view.getId() == okButton.getId()) {
            loginName = accountEdit.getText().toString().trim();
            loginPsw = pswEdit.getText().toString().trim();
            // The mode is read back from the button label that the toggle set: the login-bind
            // label sends param "2" and checks only the password, and any other label sends param
            // "1" and checks both name and password.
            if (okButton.getText().equals(getString("anzhi_login_bind_account"))) {
                accountInfo.setParam("2");
                boolean result = presenter.validatePassword(loginName, loginPsw);
                if (result) {
                    // Made unclickable before the thread starts, so that a repeated tap cannot
                    // start a second binding.
                    okButton.setClickable(false);
                    accountInfo.setLoginName(loginName);
                    accountInfo.setLoginPassword(loginPsw);
                    startBinding(accountInfo);
                }
            } else {
                accountInfo.setParam("1");
                boolean result = presenter.validateNameAndPassword(loginName, loginPsw);
                if (result) {
                    okButton.setClickable(false);
                    accountInfo.setLoginName(loginName);
                    accountInfo.setLoginPassword(loginPsw);
                    startBinding(accountInfo);
                }
            }
        } else if (view.getId() == closeImage.getId()) {
            finish();
        } else if (view.getId() == cleanNameImage.getId()) {
            accountEdit.setText("");
        } else if (view.getId() == cleanPswImage.getId()) {
            pswEdit.setText("");
        }

    }

    /**
     * The progress dialog is shown before the background thread starts so that the user sees the
     * request as pending.
     */
    private void startBinding(BindUpdateAccountInfo info) {
        showProgressDialogNoFullScreen();
        BindAccountThread bindThread = new BindAccountThread(this, info);
        bindThread.start();
    }

    @Override
    protected void changeButtonStatusByInput(int viewId, CharSequence s) {
        // Each clear icon is visible only while its field holds text, so an empty field shows no
        // clear icon.
        if (accountEdit.getId() == viewId) {
            if (s.length() > 0) {
                cleanNameImage.setVisibility(View.VISIBLE);
            } else {
                cleanNameImage.setVisibility(View.INVISIBLE);
            }
        } else if (pswEdit.getId() == viewId) {
            if (s.length() > 0) {
                cleanPswImage.setVisibility(View.VISIBLE);
            } else {
                cleanPswImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getBackGroundColor() {
        // A transparent background lets this dialog-style layout float over the previous screen.
        return Color.TRANSPARENT;
    }

}
