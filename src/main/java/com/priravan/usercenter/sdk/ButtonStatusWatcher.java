/*
 * Text watcher that lets the activity update its button states as input changes; only
 * onTextChanged does any work.
 */
package com.priravan.usercenter.sdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 按钮状态修改监听类
 */
class ButtonStatusWatcher implements TextWatcher {

    final BaseActivity activity;

    ButtonStatusWatcher(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The callback does not say which field changed, so the focused view's id identifies it;
        // when no view has focus the change is ignored.
        View view = activity.getCurrentFocus();
        if (view != null) {
            int viewId = view.getId();
            activity.changeButtonStatusByInput(viewId, s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
