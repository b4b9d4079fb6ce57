/*
 * Runs the password-change screen. onClick checks the old, new and confirmation passwords, then
 * hands a ModifyPasswordProtocol to the base class with setProtocol and doAsync; the outcome
 * arrives in onPostExecute. On 200 it shows the server's text and logs the user out through the
 * singleton. Other codes show the text only when there is one. The submit button's state follows
 * the confirmation field alone.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.ModifyPasswordProtocol;

public class ModifyPwdActivity extends BaseActivity implements android.view.View.OnClickListener {

    private EditText newPwdEdit, oldPwdEdit;
    private EditText confirmPwdEdit;
    private FormDataManager inputValidator;
    private CPInfo cpInfo;
    private Button submitButton;
    private View modifyView;
    private AnzhiUserCenter userCenter;


    /**
     * All three fields are trimmed. The protocol is built only when the validator accepts them,
     * and it takes the new password before the old one.
     */
    public void onClick(View view) {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (inputValidator.validatePasswordConfirm(oldPwd, newPwd, confirmPwd)) {
            ModifyPasswordProtocol protocol = new ModifyPasswordProtocol(this, cpInfo, newPwd,
                    oldPwd);
            // The protocol is set before doAsync, which runs it.
            setProtocol(protocol);
            doAsync(this);
        }
    }

    public View createView() {
        userCenter = AnzhiUserCenter.getInstance();
        cpInfo = userCenter.getCPInfo();
        inputValidator = new FormDataManager(this);
        modifyView = View.inflate(this, getLayoutId("anzhi_pwd_modify"), null);
        oldPwdEdit = (EditText) findViewByName(modifyView, "oldPwd_et");
        newPwdEdit = (EditText) findViewByName(modifyView, "newPwd_et");
        confirmPwdEdit = (EditText) findViewByName(modifyView, "confirmPwd_et");
        // Only the confirmation field is watched, so typing in the other two never changes the
        // submit button.
        confirmPwdEdit.addTextChangedListener(mWatcher);
        submitButton = (Button) findViewByName(modifyView, "submit");
        submitButton.setOnClickListener(this);

        return modifyView;
    }

    public String getActionTitle() {
        return getString("anzhi_modifyPwd");
    }

    @Override
    public void onHandlerMessage(Message msg) {

    }

    @Override
    protected void changeButtonStatusByInput(int viewId, CharSequence text) {

        if (viewId == confirmPwdEdit.getId()) {
            changeButtonStatus(submitButton, text, 6);
        }
    }

    @Override
    protected void onPostExecute(int statusCode, String statusText, Object result) {
        switch (statusCode) {
            case 200:
                showToast(statusText, Toast.LENGTH_SHORT);
                // After a successful change the user is logged out, so the next login uses the new
                // password.
                AnzhiUserCenter.getInstance().logout(this);
                break;

            default:
                if (statusText != null)
                    showToast(statusText, Toast.LENGTH_SHORT);
                break;
        }
    }


}
