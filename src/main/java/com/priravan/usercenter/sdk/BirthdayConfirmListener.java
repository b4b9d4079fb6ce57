/*
 * When the date dialog is confirmed, formats the picked date, shows it in the activity's birthday
 * text, sends it as field 3 through updateField and closes the dialog.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

/**
 * 生日确定监听
 */
class BirthdayConfirmListener implements View.OnClickListener{

    private final DatePicker picker;
    private final AlertDialog dialog;
    final UserDetailActivity activity;
    
    BirthdayConfirmListener(UserDetailActivity activity, DatePicker picker, AlertDialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // DatePicker months start at 0, hence the +1. Parts are not zero-padded, so year 1990,
        // month index 0 and day 5 give "1990-1-5".
        String date = new StringBuilder(String.valueOf(picker.getYear()))
        .append("-").append(picker.getMonth() + 1).append("-")
        .append(picker.getDayOfMonth()).toString();
        activity.birthdayText.setText(date);
        activity.updateField(3,date);
        dialog.cancel();
    }

}
