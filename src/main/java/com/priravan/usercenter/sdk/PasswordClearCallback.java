/*
 * When notified through PasswordClearListener, empties the login password field and hides its
 * delete icon, so the two stay in step.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

import com.priravan.usercenter.sdk.inter.PasswordClearListener;

class PasswordClearCallback
        implements PasswordClearListener
{
    final LoginActivity activity;
    
    PasswordClearCallback(LoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClear()
    {
        activity.passwordEdit.getText().clear();
        activity.passwordDeleteView.setVisibility(View.INVISIBLE);
    }
}
